/*
 * Declares the user operations implemented elsewhere: inserting a UserEntity, reading one by id or
 * all of them, deleting, replacing a whole row, and changing single columns keyed by userId.
 */
package app.db.dao;

import com.cyrenix.yfs.data.db.entity.UserEntity;

import java.util.ArrayList;

public interface UserDao {
   void insertUser(UserEntity user);

   UserEntity getUser(Long userId);

   ArrayList getAllUsers();

   void deleteUser(long userId);

   void clearSession(long userId);

   int updateUser(UserEntity user);

   void updateNickName(long userId, String nickName);

   void updateAddress(long userId, String address);

   void updatePortrait(long userId, String url);

   void updateAccessToken(long userId, String aToken);

   void updateRefreshToken(long userId, String rToken);
}
