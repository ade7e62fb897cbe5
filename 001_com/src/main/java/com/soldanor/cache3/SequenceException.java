package com.soldanor.cache3;

/**
 * Thrown when an update comes with a sequence number that has already been passed.
 */
public class SequenceException extends RuntimeException
{
    public SequenceException( long sequence )
    {
        super( "sequence " + sequence + " already passed" );
    }
}
