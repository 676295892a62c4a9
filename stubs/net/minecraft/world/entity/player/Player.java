// Stand-in of Minecraft's Player: profile, sneaking, held item and the messages shown to the player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** What the player has been shown, chat and action bar, oldest first. */
    public final List<String> shownMessages = new ArrayList<>();
    private final GameProfile profile;
    private boolean sneaking;
    private ItemStack mainHandItem = ItemStack.EMPTY;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    /** getGameProfile() */
    public GameProfile m_36316_() {
        return profile;
    }

    /** displayClientMessage(Component, actionBar) */
    public void m_5661_(Component message, boolean actionBar) {
        shownMessages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** isShiftKeyDown() */
    public boolean m_6144_() {
        return sneaking;
    }

    public void setShiftKeyDown(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHandItem = stack;
    }

    /** getName(): the profile name */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }
}
