/*
 * Serializable holder for one video's display name, cover image path and URL.
 */
package org.telegram.test;

import java.io.Serializable;

public class VideoEntity implements Serializable {
    public String name;
    public String coverImg;
    public String url;
}
