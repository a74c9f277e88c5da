package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.callback.h_2;
import n1.e_2;

/**
 * Binds one UserEntity into the eleven placeholders of the INSERT below. Positions follow the
 * column list, from userId at 1 to deviceId at 11.
 */
public final class UserInsertAdapter extends h_2 {

public UserInsertAdapter(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String b() {
  // OR REPLACE means a row whose key conflicts is replaced rather than the insert failing.
  return "INSERT OR REPLACE INTO `users` (`userId`,`phone`,`email`,`level`,`nickName`,`portrait`,`address`,`expiredTime`,`accessToken`,`refreshToken`,`deviceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
}

@Override
public final void d(e_2 statement, Object userEntity) {
  // An argument that is not a UserEntity throws ClassCastException here.
  userEntity = (UserEntity)userEntity;
  Long userId = ((UserEntity)userEntity).userId;
  // A null field goes through D and a present one through q or h. Every nullable field below
  // follows this pattern.
  if (userId == null) {
    statement.D(1);
  } else {
    statement.q(1, userId.longValue());
  } 
  String phone = ((UserEntity)userEntity).phone;
  if (phone == null) {
    statement.D(2);
  } else {
    statement.h(2, phone);
  } 
  String email = ((UserEntity)userEntity).email;
  if (email == null) {
    statement.D(3);
  } else {
    statement.h(3, email);
  } 
  Integer level = ((UserEntity)userEntity).level;
  if (level == null) {
    statement.D(4);
  } else {
    statement.q(4, level.intValue());
  } 
  String nickName = ((UserEntity)userEntity).nickName;
  if (nickName == null) {
    statement.D(5);
  } else {
    statement.h(5, nickName);
  } 
  String portrait = ((UserEntity)userEntity).portrait;
  if (portrait == null) {
    statement.D(6);
  } else {
    statement.h(6, portrait);
  } 
  // value is reused for the remaining string columns, but each one still needs its own position, 7
  // to 11.
  String value = ((UserEntity)userEntity).address;
  if (value == null) {
    statement.D(7);
  } else {
    statement.h(7, value);
  } 
  value = ((UserEntity)userEntity).expiredTime;
  if (value == null) {
    statement.D(8);
  } else {
    statement.h(8, value);
  } 
  value = ((UserEntity)userEntity).accessToken;
  if (value == null) {
    statement.D(9);
  } else {
    statement.h(9, value);
  } 
  value = ((UserEntity)userEntity).refreshToken;
  if (value == null) {
    statement.D(10);
  } else {
    statement.h(10, value);
  } 
  value = ((UserEntity)userEntity).deviceId;
  if (value == null) {
    statement.D(11);
  } else {
    statement.h(11, value);
  } 
}
}
