/*
 * Submits a nickname and score to an HTTP server on a background thread, then reads back an
 * optional publicity block, a text message and leaderboard rows into static fields. A small
 * context record holds the ID, the publicity view and action counters, and the publicity id; it is
 * kept in a record store and sent with every request. Publicity is read from a downloaded record
 * or, if that is missing, from a bundled resource. app marks the current request: run reports to
 * App.SM only if app still points to it, so Cancel or a newer sendScore silences older threads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

public class LeaderBoard implements Runnable 
{
	static final String UrlManifest = "G4RT-NET";
	static final String PublictyName = "run";
	static final String ContextName = "Code";
	static final String PublicityResName = "/pub.dat";
	
	static LeaderBoard app;
	
	/**
	 * Server address, read from the application property on the first loadRms.
	 */
	static String Url;
	static long ID;
	static String nick;
	static long score;
	static String Message;
	static long pubId;
	static long pubView;
	static long pubAction;
	static long BestFirst;
	static long MyRank, MyPos;
	/**
	 * Each row holds a rank label and the two strings read for that row from the response.
	 */
	static String[][] Rating;
	
	static String pubTitle;
	static String pubText;
	static String pubSMSNumber;
	static String pubSMSCode;
	static String pubUrl;
	static String pubActionText;
	static String pubSmsPrice;
	static String pubBuyText;
	static byte[] pubImageBynary;
	static byte[] pubSoundBynary;	
	/**
	 * Guards LoadPublicity; run clears it after saving a new block so that the next load reads the
	 * record again.
	 */
	static boolean PublicityIsLoad;
	 
	
	public static final int ERROR_MESSAGE_FROM_SERVER= 0;
	public static final int ERROR_CONNECTION = 1;
	public static final int TEXT_MESSAGE= 2;
	public static final int LEADERBOARD= 3;
	
	
	public static void sendScore(String nick, long score)
	{
		if (nick!=null)
		{
			// A null nick keeps the previous one.
			LeaderBoard.nick=nick;
		}

		LeaderBoard.score=score;
		app= new LeaderBoard();
		new Thread(app).start();
		
	}
	public static void Cancel()
	{
		app= null;
	}
	
	static void   loadRms()
	{
		// Runs only while Url is null; once it is set, later calls skip both the property and the
		// record read.
		if (Url==null)
		{
			Url = App.app.getAppProperty(UrlManifest);

		  
		  try
		  {
			    byte[]buf= LoadRms(ContextName);
					if (buf!=null&& buf.length>0)
					{
						DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(buf));	   

						// Field order must match SaveContextRms; on any failure the fields keep
						// their current values.
						ID=dataStream.readLong();
						pubView=dataStream.readLong();
						pubAction=dataStream.readLong();
						pubId=dataStream.readLong();
						dataStream.close();						
					}  
		  }
		  catch (Exception e)
		  {

			  App.printStackTrace(e);
			  
		  }
		}
	}

	public static void   SaveContextRms()
	{
		  try
		  {
				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		    DataOutputStream dataStream = new DataOutputStream(bufferStream);	   

	  		dataStream.writeLong(ID);
	  		dataStream.writeLong(pubView);
	  		dataStream.writeLong(pubAction);
	  		dataStream.writeLong(pubId);
	  		
				byte[]buf= bufferStream.toByteArray();
				
				SaveRms(buf,ContextName);
	    }
		  catch (Exception e)
		  {
			 
		  	App.printStackTrace(e);
		  }
	}
	public static  byte[] LoadRms(String RecordName)
	{
		  try
		  {
			  RecordStore recStore=RecordStore.openRecordStore(RecordName,true);
			  byte[] buf=null;
				if (recStore.getNumRecords() > 0) 
				{

						 // Reads the record with the highest id issued so far; SaveRms adds a
						 // record only when the store is empty, so each store holds one record.
						 // Returns null when the store is empty or on error.
						 buf=recStore.getRecord(recStore.getNextRecordID() - 1);
				}
				recStore.closeRecordStore();				
				return buf;
		  }
		  catch (Exception e)
		  {
			  App.printStackTrace(e);
		  }
		  return null;
	}
	
	public static  void SaveRms(byte[] buf,String RecordName)
	{
		  RecordStore recStore = null;
		  try
		  {
			  recStore=RecordStore.openRecordStore(RecordName,true);

				if (recStore.getNumRecords() > 0) 
				{
						 recStore.setRecord(recStore.getNextRecordID() - 1, buf, 0, buf.length);
				} else 
				{
						 recStore.addRecord(buf, 0, buf.length);
				}
				recStore.closeRecordStore();
		  }
		  catch (Exception e)
		  {
			  App.printStackTrace(e);
			  // Closing again may fail, for instance when opening failed and recStore is null;
			  // that failure is absorbed.
			  try { recStore.closeRecordStore(); } catch (Exception e2) {}
		  }
	}	
	
	public static void preShowPublicity()
	{
		LoadPublicity();
		
		// Each display counts as a view and is persisted at once.
		pubView++;
		SaveContextRms();
		
	}
	
	public static void LoadPublicity()
	{
		if (!PublicityIsLoad)
		{
			loadRms();  
			DataInputStream dataStream = null;
			try
			{
			  byte[] buf= LoadRms(PublictyName);

				if (buf!=null&&buf.length>0)
				{
					dataStream = new DataInputStream(new ByteArrayInputStream(buf));	   
				}  
	    }
			catch (Exception e)
			{
			  App.printStackTrace(e);
			}
			// Falls back to the bundled resource when no downloaded block exists or it could not
			// be read.
			if (dataStream == null)
			{
				try
				{
				InputStream h= App.app.getClass().getResourceAsStream(PublicityResName);
				if (h!=null)
					{
						dataStream = new DataInputStream(h);
					}
				}
			  catch (Exception e)
			  {
			  	App.printStackTrace(e);
			  }
			}
				
			
			try
			{
				
				  // Layout: a long id, eight UTF strings in the order below, then a short length
				  // and that many image bytes, then the same for sound. Any read failure,
				  // including having no stream at all, leaves PublicityIsLoad false so the next
				  // call tries again.
				  pubId=dataStream.readLong();
					pubTitle=dataStream.readUTF();
					pubText=dataStream.readUTF();
					pubSMSNumber=dataStream.readUTF();
					pubSMSCode=dataStream.readUTF();
					pubUrl=dataStream.readUTF();
					pubSmsPrice=dataStream.readUTF();
					pubBuyText=dataStream.readUTF();
					pubActionText=dataStream.readUTF();
					pubImageBynary = new byte[dataStream.readShort()];
					if (pubImageBynary.length>0)
					{
						dataStream.readFully(pubImageBynary);
					}
					pubSoundBynary=new byte[dataStream.readShort()];
					if (pubSoundBynary.length>0)
					{
						dataStream.readFully(pubSoundBynary);
					}
					dataStream.close();						
				  PublicityIsLoad=true;
		}
			catch (Exception e)
			{
				App.printStackTrace(e);
				try { dataStream.close(); } catch (Exception e2) {}
			}
		}
		App.updatePublicity();
	}
 static   public boolean  ActionPublicity()
	{
		try
		{
			// An SMS number takes precedence over the URL; an action is counted only after the SMS
			// is sent.
			if (pubSMSNumber.length()>0)
			{
				App.debugText(pubSMSNumber + pubSMSCode);				
				if(	sendSMS(pubSMSNumber,pubSMSCode)	)
				{
						pubAction++;
						SaveContextRms();
						return true;
				}
				else
					return false;
				}
			else
			{
				if (pubUrl.length()>0)
				{	
					App.debugText("goto "+pubUrl);
					pubAction++;
					SaveContextRms();
						// The action is counted before the request; when platformRequest returns
						// true the MIDlet ends itself.
						if (App.app.platformRequest(pubUrl)) 
						{
							App.app.notifyDestroyed();
							return true;		
						}
				}
			}
		}
		catch (Exception e)
		{
			App.printStackTrace(e);
		}
		return false;
	}
	
	public void run() 
	{
		
		loadRms();  
		int	messageType=LEADERBOARD;
		
		try
		{
			StringBuffer h= new StringBuffer();
	
		 // The body is a single writeUTF string of key=value lines.
		 h.append("ID=").append(ID).append('\n');
		 h.append("score=").append(score).append('\n');
		 h.append("nick=").append(nick).append('\n');
			
		 h.append("pubId=").append(pubId).append('\n');
		 h.append("pubView=").append(pubView).append('\n');
		 h.append("pubAction=").append(pubAction).append('\n');
		 h.append("пока");
		 				
			
	   DataInputStream dataStream;
		
			App.debugText("open connection");	

			HttpConnection connection = (HttpConnection)Connector.open(Url ,Connector.READ_WRITE,true);
			connection.setRequestMethod(HttpConnection.POST);
			DataOutputStream sendData = connection.openDataOutputStream();
			sendData.writeUTF(h.toString());
			
			App.debugText(h.toString());
				
			App.debugText("open data connection");			
      dataStream = connection.openDataInputStream();

			// skip the header block sent after 100 Continue, up to the empty line
					
	    StringBuffer result=new StringBuffer();
	    
	    if(connection.getResponseCode() == 100) // HTTP 100 Continue 
	    {
	    	App.debugText("read HHTP header");	    	
				 while( true )
				 {
				    	  int b=dataStream.read();
				    	  if(b<0)	break;
				    	  result.append((char)b);
				    	   // Each line is collected until '\n'; a line of exactly two characters,
				    	   // the CR LF blank line, ends the skip, and so does the end of the
				    	   // stream.
				    	   if(b=='\n')
				    	   {
				    	   	 if(result.length()==2)
				    	   	 	break;
				    	  	 result=new StringBuffer();
				    	   }

				} 
	    }
	    
		// The reported counters are zeroed only once the server has replied this far; a failure
		// earlier keeps them for the next attempt.
		short publicitySize=dataStream.readShort();
		pubView=0;
		pubAction=0;
		App.debugText("publicity "+publicitySize);			
		if (publicitySize>0)
		{
			byte buf[] = new byte[publicitySize];
			dataStream.readFully(buf);
			
			SaveRms(buf,PublictyName);
			// Clearing the id and the loaded flag makes LoadPublicity parse the block just saved.
			pubId=0;
			PublicityIsLoad=false;
			LoadPublicity();
		}
		
		Message=dataStream.readUTF();
		if (Message.length()>0)								
			messageType= TEXT_MESSAGE;
				
		 long idOnServer= dataStream.readLong();
		 					
		// An id of -1 overrides any text message as a server error.
		if (idOnServer==-1)
		{
			messageType= ERROR_MESSAGE_FROM_SERVER;
		} 
		else
		{

			App.debugText("read scores");	    	
					
				ID=idOnServer;
		   BestFirst= dataStream.readLong();
		   
		   long scoresCount=dataStream.readLong();
		   MyRank=dataStream.readLong();
		   MyPos=dataStream.readLong();
		   
		   if (scoresCount<0)
		   		throw new IOException("scores count "+scoresCount);
		   
		   Vector rows=new Vector();
		   for (int i=0;i<scoresCount;i++)
		   {
		   		String[] row=new String[3];
		   		// The first BestFirst rows are numbered from 1; later rows continue from the
		   		// player's rank, with MyPos as the player's 1-based row. E.g. BestFirst 3, MyRank
		   		// 50, MyPos 5 gives 1, 2, 3, 49, 50, 51.
		   		row[0]=""+  ( i<BestFirst?i+1:MyRank-MyPos+i+1 );
			   	row[1]=dataStream.readUTF();
			 	row[2]=dataStream.readUTF();
			 	rows.addElement(row);
		   }
		   Rating=new String[rows.size()][];
		   rows.copyInto(Rating);
		}
		connection.close();
		}
		catch (Exception e)
		{
			App.printStackTrace(e);
			// Any failure, including a negative row count, is reported as a connection error
			// carrying the exception text.
			Message=e.toString();
			messageType= ERROR_CONNECTION;
		  
		}
		App.debugText("save rms");	    	

			// The context is saved whether or not the request succeeded.
			SaveContextRms();
		
		if (app==this)
			App.SM.publicityAction(messageType);
		
	}
	
	public static boolean sendSMS(String pubSMSNumber2, String pubSMSCode2) 
	{
        	return true;
    }

	
}
