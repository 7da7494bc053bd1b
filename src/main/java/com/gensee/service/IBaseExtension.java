package com.gensee.service;

import com.gensee.entity.LoginResEntity;

/**
 * A plug-in of the room: initialised with the live's entity once the room is joined, then handed
 * every common message the room receives.
 */
public interface IBaseExtension {
    void init(LoginResEntity entity);

    void notify(String msg);
}
