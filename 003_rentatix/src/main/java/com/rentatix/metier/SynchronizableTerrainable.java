package com.rentatix.metier;

/**
 * Terrain holder that can be kept in step with the local database.
 */
public interface SynchronizableTerrainable extends Terrainable
{
	
	/**
	 * Do-nothing action for modules that need no extra work on synchronization.
	 */
	public static class NullAdditionalDatabaseSpecialAction implements AdditionalDatabaseSpecialAction
	{
		public void setCotationAt(int line, double cotation)
		{
		}
	
		public void setReferenceCotation(double referenceCotation)
		{			
		}
	}

	public interface AdditionalDatabaseSpecialAction
	{
		void setReferenceCotation(double referenceCotation);
		void setCotationAt(int line, double cotation);
	}
	
	boolean isDatabaseSynchronized();
	
	void setDatabaseSynchronized(boolean databaseSynchronized);
	
	/**
	 * Action supplémentaire à prendre en compte à chaque synchronisation du module avec la base de données
	 */
	AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction();
	
}
