package tq.utils;

/**
 * An item that QSortAlgorithm can sort: compare gives less than 0, 0 or more than 0.
 */
public interface QSortInterface
{
	public int compare(Object oOther);
}
