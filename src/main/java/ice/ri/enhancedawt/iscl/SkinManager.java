package ice.ri.enhancedawt.iscl;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.util.Hashtable;

/**
 * Resolves skin names ("back", "buttonPanel", ...) to the images of a skin pack.
 * A pack is a directory skins/<pack>/ on the classpath next to this class,
 * holding one <skin>.gif per skin. Skins the pack lacks resolve to null.
 **/
public class SkinManager {

    private Component m_owner;
    private String m_skinPack;
    /** Skin name to Image, or to NO_IMAGE when the pack has none. */
    private Hashtable m_images = new Hashtable();

    /**
     * Cached for a lookup that failed, so that a missing image is not searched for again.
     */
    private static final Object NO_IMAGE = new Object();

    /**
     * Constructor; no pack is set, so every skin resolves to null.
     *
     * @param owner The component whose toolkit loads the images
     **/
    public SkinManager(Component owner) {
        this(null, owner);
    }

    /**
     * Constructor
     *
     * @param skinPack The name of the skin pack
     * @param owner The component whose toolkit loads the images
     **/
    public SkinManager(String skinPack, Component owner) {
        m_skinPack = skinPack;
        m_owner = owner;
    }

    /**
     * Sets the skin pack; images of the previous pack are forgotten.
     *
     * @param skinPack The name of the skin pack
     **/
    public void setSkinPack(String skinPack) {
        m_skinPack = skinPack;
        // Cleared because the cache is keyed by skin name alone, not by pack.
        m_images.clear();
    }

    /**
     * Gets the image of a skin in the current pack.
     *
     * @param skin The skin name
     * @return The image, or null when there is no pack, no skin or no such image
     **/
    synchronized Image getImage(String skin) {
        if (skin == null || m_skinPack == null)
            return null;
        Object image = m_images.get(skin);
        if (image == null) {
            // Resolved against this class's package. For example, skin "back" in pack "blue" is
            // skins/blue/back.gif next to SkinManager.class.
            URL url = getClass().getResource("skins/" + m_skinPack + "/" + skin + ".gif");
            if (url == null)
                image = NO_IMAGE;
            else
                image = m_owner.getToolkit().getImage(url);
            m_images.put(skin, image);
        }
        return (image == NO_IMAGE) ? null : (Image) image;
    }
}
