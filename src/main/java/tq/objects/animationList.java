package tq.objects;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import tq.utils.BaseObject;

/**
 * The list of all animationObjects used for this lesson
 * <b><font color="SlateBlue">A programmed object
 * </font></b><ul><li> These objects must be derived classes of animationObjectBase</li>
 * <li> This collection object holds references to the animation objects,
 * keyed by their names.</li></ul></html>
 */
public class animationList {

    /**
     * Keyed by object name, so iteration runs in ascending name order and a second object with the
     * same name replaces the first.
     */
    private TreeMap tmAnimations;

    public animationList() {
      tmAnimations = new TreeMap();
    }

    /** add an animation object
     * <b><font color="SlateBlue">store the new animation object
     * </font></b><ul><li> Add it to the sorted list with the ObjectName as the key</li></ul></html>
     * @param   aoAnimation is the object to be added
     */
    public void addObject(animationObjectBase aoAnimation) {
      // The cast throws ClassCastException unless the object is a BaseObject. Its name becomes the
      // key.
      tmAnimations.put(aoAnimation.getName(), aoAnimation);
    }

    /** find an animation object
     * <b><font color="SlateBlue">get an animation object
     * </font></b><ul> </ul></html>
     * @param   sObjectName is the name key of the object to find
     * @return the found object or null
     */
    public BaseObject findObject(String sObjectName) {
      // Returns null when no object has this name.
      return (BaseObject)tmAnimations.get(sObjectName);
    }

    /** apply timeslice
     * <b><font color="SlateBlue">pass the time slice to all the Objects
     * </font></b></html>
     * @param   iTimeSlice is the time slice
     */
    public void applyTimeSlice(int iTimeSlice) {
        animationObjectBase aoObject;

        Set        tmSet      = tmAnimations.keySet();
        Iterator   tmIterator = tmSet.iterator();

        while (tmIterator.hasNext()) {
          aoObject = (animationObjectBase)tmAnimations.get(tmIterator.next());
          aoObject.applyTimeSlice(iTimeSlice);
        }
    }

    // lets predator and scroll objects resolve their references to other objects in this list
    public void fixUp() {
        animationObjectBase aoObjectBase;
        predatorObject poObject;
        scrollObject soObject;

        Set      tmSet      = tmAnimations.keySet();
        Iterator tmIterator = tmSet.iterator();

        while (tmIterator.hasNext()) {
          aoObjectBase = (animationObjectBase)tmAnimations.get(tmIterator.next());
          // Other object types are skipped, and the checks run in name order.
          if (aoObjectBase instanceof predatorObject) {
            poObject = (predatorObject)aoObjectBase;
            poObject.fixUpKewalas(this);
          }
          else if (aoObjectBase instanceof scrollObject) {
            soObject = (scrollObject)aoObjectBase;
            soObject.fixUpKing(this);
          }
        }
    }
}
