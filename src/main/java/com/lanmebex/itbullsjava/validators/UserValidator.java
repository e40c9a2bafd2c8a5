package com.lanmebex.itbullsjava.validators;

import com.lanmebex.itbullsjava.models.UserData;

import java.util.List;

public interface UserValidator {
    /**
     * Returns the messages of every rule the user breaks; an empty list means the user is valid.
     */
    List<String> validate(UserData user);
}
