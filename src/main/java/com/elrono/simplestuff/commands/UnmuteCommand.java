package com.elrono.simplestuff.commands;

import com.elrono.simplestuff.manager.MuteManager;

/**
 * Handles /unmute <player>: MuteCommand with mute false.
 */
public class UnmuteCommand extends MuteCommand {

    public UnmuteCommand(MuteManager muteManager) {
        super(muteManager, false);
    }
}
