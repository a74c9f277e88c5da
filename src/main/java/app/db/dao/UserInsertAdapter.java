/*
 * Binds a UserEntity into an INSERT OR REPLACE on users, so a row that conflicts with a unique or
 * primary key is replaced instead of making the insert fail. Room's insertion machinery calls
 * createQuery for the SQL and bind to fill the eleven placeholders in column order.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;
import com.cyrenix.yfs.data.db.entity.UserEntity;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserInsertAdapter extends EntityInsertionAdapter {

public UserInsertAdapter(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

/**
 * Columns and placeholders pair up by position; adding a column means adding it here and a
 * matching bind position below.
 */
@Override
public final String createQuery() {
  return "INSERT OR REPLACE INTO `users` (`userId`,`phone`,`email`,`level`,`nickName`,`portrait`,`address`,`expiredTime`,`accessToken`,`refreshToken`,`deviceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
}

/**
 * Fills positions 1 to 11 from the entity, binding NULL for each null field instead of failing.
 * The Integer level goes through bindLong, so level 3 is stored as the integer 3. Passing anything
 * but a UserEntity throws ClassCastException at the cast.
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
  String email = ((UserEntity)userEntity).email;
  if (email == null) {
    statement.bindNull(3);
  } else {
    statement.bindString(3, email);
  } 
  Integer level = ((UserEntity)userEntity).level;
  if (level == null) {
    statement.bindNull(4);
  } else {
    statement.bindLong(4, level.intValue());
  } 
  String nickName = ((UserEntity)userEntity).nickName;
  if (nickName == null) {
    statement.bindNull(5);
  } else {
    statement.bindString(5, nickName);
  } 
  String portrait = ((UserEntity)userEntity).portrait;
  if (portrait == null) {
    statement.bindNull(6);
  } else {
    statement.bindString(6, portrait);
  } 
  String value = ((UserEntity)userEntity).address;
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
}
}
