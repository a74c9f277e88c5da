package app.db.dao;

import com.cyrenix.yfs.data.db.AppDatabase;

import app.callback.a0_2;

/**
 * Parameter 1 is the new access token and parameter 2 the userId.
 */
public final class AccessTokenUpdateStatement extends a0_2 {

public AccessTokenUpdateStatement(AppDatabase appDatabase_Impl) {
super(appDatabase_Impl);
}

@Override
public final String b() {
  return "UPDATE users SET accessToken=? WHERE userId=?";
}
}
