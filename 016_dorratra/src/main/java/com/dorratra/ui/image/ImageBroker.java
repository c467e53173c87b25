/*
 * Loads classpath images under string keys, can pass each one through an ordered chain of image
 * filters, and caches the results. loadImagesFromResourceBundle reads each bundle value as a
 * resource path followed by filter IDs. It loads the raw image once per path and waits for it with
 * a shared MediaTracker. It then asks the filter factory for each filter in order and stores the
 * final image and its path under the key. getImage, getImageIcon and getImageAsStream read these
 * maps afterwards, and icons are built on first request. All loading blocks the calling thread.
 */
package com.dorratra.ui.image;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Latch;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.wilyassert.Assertion;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Handles loading and storage of images, supporting filters given in the
 * form "somename.gif foo.blah.BackgroundRemove".
 * 
 * NOTE: You can provide the ImageBroker with your own IImageFilterFactory
 * to control where image filters come from; otherwise a
 * DefaultImageFilterFactory is used.
 * 
 */
public class ImageBroker
{
    /**
     * Upper bound for each raw image load; when it runs out, the timeout is reported but the image
     * is still cached and used.
     */
    private static final long kLoadImageTimeOutInMillis = 10000;

    private IModuleFeedbackChannel fModuleFeedback;
    /**
     * Shared by every load, and images are never removed from it; its JPanel exists only because
     * MediaTracker needs a Component.
     */
    private MediaTracker fMediaTracker;
    private IImageFilterFactory fImageFilterFactory;

    /**
     * Key to final image, filtered or not; getImageKeys enumerates these keys.
     */
    private Hashtable fKeyToImageMap;
    /**
     * Resource path to unfiltered image, so bundle values "a.gif" and "a.gif x.Gray" read the file
     * once and both start from the same raw image.
     */
    private Hashtable fURLToRawImageMap;
    private Hashtable fKeyToImageIconMap;
    /**
     * Filled only by loadImagesFromResourceBundle; keys added by preloadImage have no entry here.
     */
    private Hashtable fKeyToImageURLMap;

    public ImageBroker(IModuleFeedbackChannel moduleFeedback)
    {
        initialize(moduleFeedback, null);
    }

    public ImageBroker(
        IModuleFeedbackChannel moduleFeedback,
        IImageFilterFactory imageFilterFactory)
    {
        initialize(moduleFeedback, imageFilterFactory);
    }

    private void initialize(
        IModuleFeedbackChannel moduleFeedback,
        IImageFilterFactory imageFilterFactory)
    {
        fMediaTracker = new MediaTracker(new JPanel());
        fModuleFeedback = moduleFeedback;
        // With no factory given, filter IDs are resolved as class names by
        // DefaultImageFilterFactory.
        fImageFilterFactory = (imageFilterFactory == null) ?
            new DefaultImageFilterFactory() : imageFilterFactory;

        fKeyToImageMap = new Hashtable();
        fKeyToImageURLMap = new Hashtable();
        fURLToRawImageMap = new Hashtable();
        fKeyToImageIconMap = new Hashtable();
    }

    /**
     * Affects only filters requested after this call; images already built keep their filters.
     */
    public void setImageFilterFactory(IImageFilterFactory factory)
    {
        fImageFilterFactory = factory;
    }

    /**
     * For a value such as "icons/open.gif com.x.Gray com.x.Fade", loads icons/open.gif and then
     * applies Gray followed by Fade. A failing entry is reported and the loop moves on. An empty
     * key ends the loop, and every later key is skipped.
     */
    public void loadImagesFromResourceBundle(ResourceBundle bundle)
    {
        java.lang.System.currentTimeMillis();
        Enumeration imageKeys = bundle.getKeys();
        while (imageKeys.hasMoreElements())
        {
            String imageKey = (String) imageKeys.nextElement();
            String imageSpecifierString = bundle.getString(imageKey);

            if (com.dorratra.util.StringUtils.isEmpty(imageKey))
                break;

            try
            {
                ImageSpecifier imageSpecifier =
                    new ImageSpecifier(imageSpecifierString);
                String imageURL = imageSpecifier.getURL();

                Image image = null;
                //if raw image has been loaded already, use it. otherwise load it!
                {
                    image = lookupRawImageUsingURL(imageURL);
                    if (image == null)
                    {
                        // Class.getResource resolves a path without a leading "/" relative to this
                        // class's package.
                        URL url = getClass().getResource(imageURL);
                        image = Toolkit.getDefaultToolkit().createImage(url);
                        // Waiting before caching means any later key that reuses this raw image,
                        // and any filter chain, starts from a loaded image.
                        waitForImage(image, imageKey);
                        rememberRawImageUsingURL(imageURL, image);
                    }
                }

                // The filtered result replaces the image only for this key; the raw cache keeps
                // the unfiltered one.
                if (imageSpecifier.hasFilters())
                {
                    image =
                        recursivelyFilterImage(image, imageSpecifier.getFilterIDs());
                }

                // Both maps are written only if every step above succeeded, so a failing key keeps
                // whatever it held before.
                rememberImageUsingKey(imageKey, image);
                rememberURLUsingKey(imageKey, imageURL);
            }
            catch (Throwable t)
            {
                getModuleFeedback().error(
                    "error loading image with key = \"" + imageKey + "\"");
                getModuleFeedback().verbose(t);
            }
        }
    }

    /**
     * Loads the path directly with no filters and overwrites any raw-cache and key entries. It
     * records no path, so getImageAsStream returns null for this key.
     */
    public void preloadImage(String imageKey, String imageURL)
    {
        URL url = getClass().getResource(imageURL);
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        waitForImage(image, imageKey);
        rememberRawImageUsingURL(imageURL, image);
        rememberImageUsingKey(imageKey, image);
    }

    public Enumeration getImageKeys()
    {
        return fKeyToImageMap.keys();
    }

    public Image getImage(String imageKey)
    {
        return lookupImageUsingKey(imageKey);
    }

    /**
     * Reopens the resource itself, so the stream holds the file's original bytes and no filters
     * are applied.
     */
    public InputStream getImageAsStream(String imageKey)
    {
        String url = lookupURLUsingKey(imageKey);
        if (url == null)
            return null;
        return getClass().getResourceAsStream(url);
    }

    /**
     * The icon is created once per key and then served from fKeyToImageIconMap. The result is null
     * when the key has no image.
     */
    public Icon getImageIcon(String imageKey)
    {
        Icon iconImage = lookupImageIconUsingKey(imageKey);
        if (iconImage == null)
        {
            Image image = lookupImageUsingKey(imageKey);
            if (image != null)
            {
                iconImage = new ImageIcon(image);
                fKeyToImageIconMap.put(imageKey, iconImage);
            }
        }
        return iconImage;
    }

    /**
     * Waits until the image is loaded or the load timeout has elapsed.
     */
    private void waitForImage(Image image, String name)
    {
        // The image's hash code serves as its tracker ID, so waitForID and checkID look at the
        // entry for this image.
        int mediaTrackerID = image.hashCode();

        fMediaTracker.addImage(image, mediaTrackerID);

        try
        {
            fMediaTracker.waitForID(mediaTrackerID, kLoadImageTimeOutInMillis);

            // checkID counts errored or aborted loads as finished, so false here means the wait
            // ran out.
            if (!fMediaTracker.checkID(mediaTrackerID))
            {
                getModuleFeedback().error(
                    "Timed out loading image: "
                        + image
                        + " named "
                        + name);
            }

            // isErrorAny covers every image ever added to the shared tracker, not only this one.
            Assertion.wilyAssert(!fMediaTracker.isErrorAny());
        }
        catch (InterruptedException e)
        {
            // On interruption the image is returned to the caller possibly incomplete and is
            // cached as is.
            getModuleFeedback().error(
                "Couldn't preload image: " + image);
        }
    }

    private IModuleFeedbackChannel getModuleFeedback()
    {
        return fModuleFeedback;
    }

    /**
     * Releases the latch once width, height and all pixel data have been reported, in any order
     * across callbacks, or once an error or abort is reported; returning false then stops
     * further updates.
     */
    private class MyObserver implements ImageObserver
    {
        private boolean fGotWidth;
        private boolean fGotHeight;
        private boolean fGotAllbits;
        private int fWidth;
        private int fHeight;
        private Latch fLatch;

        MyObserver(Latch latch)
        {
            fLatch = latch;
            fGotWidth = false;
            fGotHeight = false;
            fGotAllbits = false;
            // Stays -1 until an update carries the WIDTH or HEIGHT flag.
            fWidth = -1;
            fHeight = -1;
        }

        int getHeight()
        {
            return fHeight;
        }

        int getWidth()
        {
            return fWidth;
        }

        public boolean imageUpdate(
            Image img,
            int infoflags,
            int x,
            int y,
            int width,
            int height)
        {
            if ((infoflags & ImageObserver.WIDTH) == ImageObserver.WIDTH)
            {
                fGotWidth = true;
                fWidth = width;
            }

            if ((infoflags & ImageObserver.HEIGHT) == ImageObserver.HEIGHT)
            {
                fGotHeight = true;
                fHeight = height;
            }

            if ((infoflags & ImageObserver.ALLBITS)
                == ImageObserver.ALLBITS)
            {
                fGotAllbits = true;
            }

            if ((fGotWidth && fGotHeight && fGotAllbits)
                || (infoflags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
            {
                fLatch.release();
                // Returning false tells the producer this observer wants no further updates.
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Chains producers so that for IDs [A, B] the source feeds A, A feeds B, and one image is made
     * from B's output, applying the filters in array order. If getting a filter fails, no image
     * has been created yet and the method returns null.
     */
    private Image recursivelyFilterImage(Image image, String[] filterIDs)
    {
        Image newImage = null;

        ImageProducer currentProducer = image.getSource();
        try
        {
            for (int i = 0; i < filterIDs.length; i++)
            {

                ImageFilter filter =
                    fImageFilterFactory.IImageFilterFactory_getFilter(filterIDs[i]);

                currentProducer =
                    new FilteredImageSource(currentProducer, filter);
            }
    
            // Component.createImage builds the image from the producer; no display of the panel is
            // needed.
            newImage = new JPanel().createImage(currentProducer);
    
            Latch latch = new Latch();
            MyObserver observer = new MyObserver(latch);
            // Requesting the size with the observer attached starts production of the filtered
            // pixels and sends progress to MyObserver.
            newImage.getWidth(observer);
            newImage.getHeight(observer);
            // Blocks with no timeout until the observer sees ALLBITS, ERROR or ABORT; if
            // production never reports any of these this call never returns.
            latch.acquire();
        }
        catch (Exception e)
        {
            getModuleFeedback().error(
                "error filtering image \""
                + image
                + "\", skipping rest of filters");
            getModuleFeedback().verbose(e);
        }
        return newImage;
    }

    private void rememberImageUsingKey(String imageKey, Image image)
    {
        fKeyToImageMap.put(imageKey, image);
    }

    private void rememberRawImageUsingURL(String imageURL, Image image)
    {
        fURLToRawImageMap.put(imageURL, image);
    }

    private void rememberURLUsingKey(String imageKey, String imageURL)
    {
        fKeyToImageURLMap.put(imageKey, imageURL);
    }

    private String lookupURLUsingKey(String imageKey)
    {
        return (String) fKeyToImageURLMap.get(imageKey);
    }

    private Image lookupImageUsingKey(String imageKey)
    {
        return (Image) fKeyToImageMap.get(imageKey);
    }

    private Image lookupRawImageUsingURL(String imageURL)
    {
        return (Image) fURLToRawImageMap.get(imageURL);
    }

    private ImageIcon lookupImageIconUsingKey(String imageKey)
    {
        return (ImageIcon) fKeyToImageIconMap.get(imageKey);
    }

    /**
     * Splits a bundle value on whitespace into a resource path (the first token) and filter IDs
     * (the remaining tokens, in order). A blank value yields a null path and no filters.
     */
    private class ImageSpecifier
    {
        private String fImageURL;
        private String[] fFilterIDs;

        public ImageSpecifier(String imageSpecifierString)
        {
            initialize(imageSpecifierString);
        }

        private void initialize(String imageSpecifierString)
        {
            fImageURL = null;
            Vector holder = new Vector();

            StringTokenizer tokenizer = new StringTokenizer(imageSpecifierString);
            if (tokenizer.hasMoreTokens())
            {
                fImageURL = tokenizer.nextToken();
            }

            while (tokenizer.hasMoreTokens())
            {
                holder.add(tokenizer.nextToken());
            }

            fFilterIDs = new String[holder.size()];
            // The presized array is filled in place and returned by toArray.
            fFilterIDs = (String[]) holder.toArray(fFilterIDs);
        }

        public String getURL()
        {
            return fImageURL;
        }

        public boolean hasFilters()
        {
            return (fFilterIDs.length != 0);
        }

        public String[] getFilterIDs()
        {
            return fFilterIDs;
        }
    }
}
