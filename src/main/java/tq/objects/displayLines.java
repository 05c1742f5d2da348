package tq.objects;

import java.util.ArrayList;

/**
 * The lines are held in the order they were added.
 */
public class displayLines 
{
/** 
 * List containing all the object definition lines associated with this body.
 */
private ArrayList alLines;


public displayLines()
{
// We don't know how many lines we need yet, so just start with size 1.
	
	this.alLines = new ArrayList(1);
}


/**
 * 	Add the given line to our list of objects
 */
public void addLine(displayLine dlNewDefinition)
{
	alLines.add(dlNewDefinition);
}


/**
 * 	Get the line that matches the name supplied.
 */
public displayLine getLine(String sLineName)
{
	displayLine dlLine;
	
	for (int iIndex = 0 ; iIndex < this.alLines.size() ; iIndex++)
	{
		dlLine = (displayLine)this.alLines.get(iIndex);
		// The match ignores case, and with duplicate names the first one added wins.
		if (dlLine.sLineName.equalsIgnoreCase(sLineName) == true)
		{
			return(dlLine);	
		}
	}
	
// If no line matched and "default" was asked for, use the first line.
// Otherwise there is nothing to return.
	
	if (sLineName.equalsIgnoreCase("default") == true)
	{
		// The "default" fallback requires at least one line to have been added.
		dlLine = (displayLine)this.alLines.get(0);
		return(dlLine);	
	}
	return(null);
}


/**
 * 	Scale all the display items for every object in the list here.
 */
public void imageScale(float fScaleFactor)
{
	displayLine dlLine;
	for (int iIndex = 0 ; iIndex < this.alLines.size() ; iIndex++)
	{
		dlLine = (displayLine)this.alLines.get(iIndex);
		dlLine.imageScale(fScaleFactor);
	}
}
}
