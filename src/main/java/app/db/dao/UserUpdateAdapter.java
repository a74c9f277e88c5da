package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.callback.h_2;
import n1.e_2;

/**
 * Binds twelve placeholders: the eleven SET columns, then userId again for the WHERE clause.
 */
public final class UserUpdateAdapter extends h_2 {

public UserUpdateAdapter(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String b() {
  // SET includes userId itself, so the matched row's key is written back with the same value bound
  // at position 1.
  return "UPDATE OR ABORT `users` SET `userId` = ?,`phone` = ?,`email` = ?,`level` = ?,`nickName` = ?,`portrait` = ?,`address` = ?,`expiredTime` = ?,`accessToken` = ?,`refreshToken` = ?,`deviceId` = ? WHERE `userId` = ?";
}

@Override
public final void d(e_2 statement, Object userEntity) {
  userEntity = (UserEntity)userEntity;
  // Positions 1 to 11 mirror the insert adapter's column order exactly.
  Long userId = ((UserEntity)userEntity).userId;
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
  String value = ((UserEntity)userEntity).email;
  if (value == null) {
    statement.D(3);
  } else {
    statement.h(3, value);
  } 
  Integer level = ((UserEntity)userEntity).level;
  if (level == null) {
    statement.D(4);
  } else {
    statement.q(4, level.intValue());
  } 
  value = ((UserEntity)userEntity).nickName;
  if (value == null) {
    statement.D(5);
  } else {
    statement.h(5, value);
  } 
  value = ((UserEntity)userEntity).portrait;
  if (value == null) {
    statement.D(6);
  } else {
    statement.h(6, value);
  } 
  value = ((UserEntity)userEntity).address;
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
  // Position 12 reads userId again. It must be the same field as position 1, so the row is both
  // matched and rewritten by one id.
  userId = ((UserEntity)userEntity).userId;
  if (userId == null) {
    statement.D(12);
  } else {
    statement.q(12, userId.longValue());
  } 
}
}
