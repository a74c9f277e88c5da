/*
 * Binds a UserEntity into an UPDATE that rewrites every column of the users row whose userId
 * equals the entity's own userId. createQuery gives the SQL and bind fills its twelve
 * placeholders: the eleven new values followed by the key.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserUpdateAdapter extends EntityInsertionAdapter {

public UserUpdateAdapter(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

/**
 * OR ABORT makes a constraint violation undo only this statement's changes and throw, leaving
 * earlier work in an open transaction in place.
 */
@Override
public final String createQuery() {
  return "UPDATE OR ABORT `users` SET `userId` = ?,`phone` = ?,`email` = ?,`level` = ?,`nickName` = ?,`portrait` = ?,`address` = ?,`expiredTime` = ?,`accessToken` = ?,`refreshToken` = ?,`deviceId` = ? WHERE `userId` = ?";
}

/**
 * Binds userId twice, at position 1 as the new value and at 12 as the WHERE key, so the row keeps
 * its id. When userId is null, position 12 is NULL and "userId = NULL" matches no row, so nothing
 * is updated. A non-UserEntity argument throws ClassCastException at the cast.
 */
@Override
public final void bind(SupportSQLiteStatement statement, Object userEntity) {
  userEntity = (UserEntity)userEntity;
  Long userId = ((UserEntity)userEntity).userId;
  if (userId == null) {
    statement.bindNull(1);
  } else {
    statement.bindLong(1, userId.longValue());
  } 
  String phone = ((UserEntity)userEntity).phone;
  if (phone == null) {
    statement.bindNull(2);
  } else {
    statement.bindString(2, phone);
  } 
  String value = ((UserEntity)userEntity).email;
  if (value == null) {
    statement.bindNull(3);
  } else {
    statement.bindString(3, value);
  } 
  Integer level = ((UserEntity)userEntity).level;
  if (level == null) {
    statement.bindNull(4);
  } else {
    statement.bindLong(4, level.intValue());
  } 
  value = ((UserEntity)userEntity).nickName;
  if (value == null) {
    statement.bindNull(5);
  } else {
    statement.bindString(5, value);
  } 
  value = ((UserEntity)userEntity).portrait;
  if (value == null) {
    statement.bindNull(6);
  } else {
    statement.bindString(6, value);
  } 
  value = ((UserEntity)userEntity).address;
  if (value == null) {
    statement.bindNull(7);
  } else {
    statement.bindString(7, value);
  } 
  value = ((UserEntity)userEntity).expiredTime;
  if (value == null) {
    statement.bindNull(8);
  } else {
    statement.bindString(8, value);
  } 
  value = ((UserEntity)userEntity).accessToken;
  if (value == null) {
    statement.bindNull(9);
  } else {
    statement.bindString(9, value);
  } 
  value = ((UserEntity)userEntity).refreshToken;
  if (value == null) {
    statement.bindNull(10);
  } else {
    statement.bindString(10, value);
  } 
  value = ((UserEntity)userEntity).deviceId;
  if (value == null) {
    statement.bindNull(11);
  } else {
    statement.bindString(11, value);
  } 
  // Reads the same field as position 1, so the row matched is the one whose id is being written.
  userId = ((UserEntity)userEntity).userId;
  if (userId == null) {
    statement.bindNull(12);
  } else {
    statement.bindLong(12, userId.longValue());
  } 
}
}
