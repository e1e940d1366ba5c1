/*
 * Tracks progress along a task's fixed chain of scenes, and a detour path once movement leaves
 * that chain. readFromStore finds the task in /tkp.bin, fills the chain's scene ids and ports and
 * the finish and end targets, and allocates the detour arrays. load calls it before restoring
 * saved progress, and save writes that progress back through BinaryFileStore. onMove updates the
 * chain index or detour on each scene change; getNextDirection and getStatus read the result, and
 * directionTo maps an offset to one of eight directions.
 */
package app.task;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import app.store.BinaryFileStore;

public class TaskProgress 
{
	public static final byte STATUS_IDLE		= (byte)0;
	public static final byte STATUS_ACTIVE		= (byte)1;
	public static final byte STATUS_BLOCKED		= (byte)-2;
	public static final byte STATUS_DONE		= (byte)-1;

	byte taskId;
	
	/*
	 * 用于寻路的数据
	 */
	byte[] taskSceneUids;
	/**
	 * Parallel to taskSceneUids: the port that, taken from a chain scene, advances pathIndex in
	 * onMove and is what getNextDirection returns on the chain.
	 */
	byte[] taskScenePorts;

	
	byte taskSceneCount;
	
	boolean onTask;
	byte pathIndex;
	byte pathLength;

	/**
	 * pathCols holds each detour scene id and pathRows the port passed with it, both sized by
	 * readFromStore and filled up to pathLength.
	 */
	byte[] pathRows;
	byte[] pathCols;
	
	/*
	 * 任务的基本参数和内容，要跟场景的属性比较是否达到结束条件
	 */
	boolean pending;
	/**
	 * getStatus reports BLOCKED at finishSceneUid and DONE at endSceneUid; getNextDirection gives
	 * -2 at the finish scene unless pending, and -1 at the end scene only when pending.
	 */
	byte finishSceneUid;
	byte finishSceneCol,finishSceneRow,finishSceneRange;

	byte endNpcUid;
	byte endSceneUid;
	
	public boolean loaded;
	
	
	public TaskProgress()
	{
		pending = false;
	}
	
	public boolean load( String aFile )
	{
		try 
		{
			byte []content = BinaryFileStore.read( aFile );
			int p = 0;
			loaded = ( content[p++]==1 )? true : false ;
			if ( loaded )
			{
				// Arguments evaluate left to right, so byte 1 is the task id and byte 2 the array
				// capacity that save wrote.
				readFromStore( content[p++] , (byte)content[p++] );
				
				// readFromStore resets pathIndex, pending, onTask and pathLength, so these must be
				// restored after it, not before.
				pathIndex = content[p++];
				
				pending = ( content[p++]==1 )? true : false ;

				onTask = ( content[p++]==1 )? true : false ;
				
				pathLength = (byte)content[p++];
				
				for ( int i = 0; i < pathLength; i ++ )
				{
					pathCols[i] = (byte)content[p++];
					pathRows[i] = (byte)content[p++];
				}
			}
		} 
		catch (RecordStoreException e1)
		{
			e1.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		
		return loaded;
	}
	
	public void save( String aFile )
	{
		// Seven header bytes plus a scene/port pair per detour step; a three-step detour gives 13
		// bytes.
		int size = 7 + ( pathLength * 2 ) ;
		byte []dat = new byte[size];
		int p = 0;
		
		if ( loaded  )
		{
			dat[p++] = 1;
			dat[p++] = taskId;
			dat[p++] = (byte)pathCols.length;
			dat[p++] = pathIndex;
			
			if ( pending )
				dat[p++] = 1;
			else
				dat[p++] = 0;
			if ( onTask )
				dat[p++] = 1;
			else
				dat[p++] = 0;
			
			dat[p++] = pathLength;
			for ( int i = 0; i < pathLength ; i ++ )
			{
				dat[p++] = pathCols[i];
				dat[p++] = pathRows[i];
			}
			
		}
		else
			dat[p++] = 0;
			
		BinaryFileStore.write( aFile , dat , dat.length  );
		
	}
	
	/**
	 * Leaves the object without arrays, so readFromStore or load must run again before onMove,
	 * getStatus or getNextDirection.
	 */
	public void reset()
	{
		
		taskSceneUids = null;
		taskScenePorts = null;
		pathRows = null;
		pathCols = null;

		pathIndex = 0;
		taskSceneCount = 0;
		pathLength = 0;
	}

	
	public void dump()
	{
		System.out.println("mFinishSceneUid:"+finishSceneUid);
		System.out.println("mEndSceneUid:"+endSceneUid);
		System.out.println("mEndNpcUid:"+endNpcUid);
		System.out.println("mTaskSceneCount:"+ taskSceneCount);
		for ( int i = 0; i < taskSceneCount ; i ++)
		{
			System.out.println( taskSceneUids[i] + "_" + taskScenePorts[i] ); 
		}
	}
	
	/**
	 * Reads ints from /tkp.bin, each narrowed to a byte: a task count, then task ids; at the
	 * matching id, finish uid, col, row, range, end scene uid, end npc uid, chain length and that
	 * many uid/port pairs.
	 */
	public void readFromStore( int taskId  , int max_scene_size ) throws IOException
	{
		BinaryFileStore fileStore = new BinaryFileStore("/tkp.bin");
		loaded = false;
		
		int tasknum = fileStore.readInt();
		for ( int t = 0 ; t < tasknum ; t ++ )
		{
			int ttaskId;
			ttaskId = fileStore.readInt();
			
			System.out.println("ttaskid:"+ttaskId);
			
			int off = fileStore.position();
			
			
			if ( ttaskId==taskId )
			{
				loaded = true;
				this.taskId = (byte)ttaskId;
				fileStore.seek(off);
				
				finishSceneUid = (byte)fileStore.readInt();
				System.out.println("mFinishSceneUid:"+finishSceneUid);
				finishSceneCol = (byte)fileStore.readInt();
				System.out.println("mFinishSceneCol:"+finishSceneCol);
				finishSceneRow = (byte)fileStore.readInt();
				System.out.println("mFinishSceneRow:"+finishSceneRow);
				finishSceneRange = (byte)fileStore.readInt();
				System.out.println("mFinishSceneRange:"+finishSceneRange);
				
				endSceneUid = (byte)fileStore.readInt();
				System.out.println("mEndSceneUid:"+endSceneUid);
				endNpcUid = (byte)fileStore.readInt();
				System.out.println("mEndNpcUid:"+endNpcUid);
				
				
				taskSceneCount = (byte)fileStore.readInt();
				System.out.println("mTaskSceneCount:"+ taskSceneCount );
				
				taskSceneUids = null;
				taskScenePorts = null;
				
				taskSceneUids = new byte[taskSceneCount];
				taskScenePorts = new byte[taskSceneCount];
				
				for ( int i = 0; i < taskSceneCount ; i ++ )
				{
	
					taskSceneUids[i] = (byte) fileStore.readInt(); 
					System.out.println("mTaskSceneUid["+i+"]:"+ taskSceneUids[i]);
					taskScenePorts[i] = (byte) fileStore.readInt();
					System.out.println("mTaskScenePort["+i+"]:"+ taskScenePorts[i]);
				}
				
				break;
			}
		}
		
		fileStore.close();
		
		// Runs whether or not the task was found: max_scene_size caps the detour, and progress
		// restarts on the chain at index 0.
		pathRows = null;
		pathRows = new byte[max_scene_size];
		
		pathCols = null;
		pathCols = new byte[max_scene_size];
		
		pathLength = 0;
		pathIndex = 0;
		onTask = true;
		pending = false;
		dump();
	}
	
	public void setPending( boolean p )
	{
		this.pending = p;
	}
	
	public boolean isPending()
	{
		return pending;
	}
	public int getFinishSceneCol()
	{
		return finishSceneCol;
	}
	public int getFinishSceneRow()
	{
		return finishSceneRow;
	}
	public int getFinishSceneRange()
	{
		return finishSceneRange;
	}
	public int getEndNpcUid()
	{
		return this.endNpcUid;
	}
	
	/**
	 * Off the chain this returns the port stored with the latest detour step, so pathLength must
	 * be at least 1. Example: leaving the chain into scene 12 through port 3 makes this return 3.
	 */
	public int getNextDirection()
	{
		if ( onTask )
		{
			if ( pending )
			{
				if ( taskSceneUids[pathIndex]==endSceneUid )
				{
					return -1;
				}
			}
			else
			{
				if ( taskSceneUids[pathIndex]==finishSceneUid )
				{
					return -2;
				}
			}
			
			return taskScenePorts[pathIndex];
		}
		else
		{
			
			return pathRows[pathLength-1];
		}
	}

	/**
	 * The end scene is checked first, so a scene equal to both targets reports DONE; pending is
	 * not consulted here.
	 */
	public byte getStatus()
	{
		if ( onTask )
		{
			if ( taskSceneUids[pathIndex]==endSceneUid )
			{
				return STATUS_DONE;
			}
			
			if ( taskSceneUids[pathIndex]==finishSceneUid )
			{
				return STATUS_BLOCKED;
			}
			
			return STATUS_ACTIVE;
		}
		else
		{
			return STATUS_IDLE;
		}
	}
	
	int indexOfScene( int sceneId )
	{
		for ( int i = 0; i < taskSceneCount; i ++ )
		{
			if ( taskSceneUids[i]==sceneId )
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Re-entering a scene already in the detour cuts the path back to it and keeps its first port:
	 * detour 4,6,8 then 6 leaves 4,6. Appending needs pathLength below the array capacity.
	 */
	void recordPath( int sceneId , int enterPort )
	{
		for ( int i = 0 ; i < pathLength ; i ++ )
		{
			// 场景已在路径中,截断到该处
			if ( pathCols[i]==sceneId )
			{
				pathLength = (byte)(i+1);
				return;
			}
		}
		
		pathCols[pathLength] = (byte)sceneId;
		pathRows[pathLength] = (byte)enterPort;
		pathLength ++ ;
	}
	
	/**
	 * On the chain the forward test comes first and checks only the port taken; stepping into the
	 * previous chain scene moves back one; anything else starts a detour with this scene alone.
	 * Off the chain, entering any chain scene resumes there. Example: at index 0 with port 2,
	 * enterPort 2 gives index 1.
	 */
	public void onMove( int enterPort , int sceneId , int port )
	{
		if ( onTask )
		{
			if ( pathIndex<(taskSceneCount-1)&&( enterPort==taskScenePorts[pathIndex] ) )
			{
				/**
				 * 进入正确路径
				 */
				pathIndex ++;
				System.out.println("进入正确路径,路径指示加1"+pathIndex);
				return;
			}
			else if ( ( pathIndex>0 )&&( sceneId==taskSceneUids[pathIndex-1] ) )
			{
				/**
				 * 往回走的路径
				 */
				pathIndex --;
				System.out.println("往回走一个正确场景。"+pathIndex);
				return;
			}
			else
			{
				/**
				 * 偏离任务路径
				 */
				onTask = false;
				
				pathLength = 0;
				pathCols[pathLength] = (byte)sceneId;
				pathRows[pathLength] = (byte)port;
				pathLength ++;
			}
		}
		else
		{
			/**
			 * 非任务的路径
			 */
			int p;
			p = indexOfScene( sceneId );
			if ( p>=0 )
			{
				//进入正确场景
				pathLength = 0;
				onTask = true;
				pathIndex = (byte)p;
				System.out.println("进入正确场景"+pathIndex);
			}
			else
			{
				/**
				 * 无关任务的路径
				 */
				System.out.println("添加一个错误路径"+pathIndex);
				recordPath( sceneId , port );
			}
		}
	}

	/**
	 * 返回8个方向(0-7),距离小于tiledSize时返回8
	 * @param doorCoordX
	 * @param doorCoordY
	 * @param heroCoordX
	 * @param heroCoordY
	 * @param tiledSize
	 * @return 方向
	 */
	public int directionTo(int doorCoordX, int doorCoordY, int heroCoordX,
			int heroCoordY,int tiledSize) {
		int top = 0;
		int delta_x = doorCoordX - heroCoordX;
		int delta_y = doorCoordY - heroCoordY;
		int delta_x_abs = Math.abs(delta_x);
		int delta_y_abs = Math.abs(delta_y);
		if (delta_x_abs < tiledSize && delta_y_abs < tiledSize) {
			return 8;
		}

		// 0 is up (negative y), 2 right, 4 down, 6 left; odd values are the diagonals between, 1
		// up-right through 7 up-left.
		if (delta_x == 0) {
			if (delta_y < 0) {
				top = 0;
			} else {
				top = 4;
			}
		} else if (delta_y == 0) {
			if (delta_x < 0) {
				top = 6;
			} else {
				top = 2;
			}

		} else {
			// The axis wins when minor*100/major is below 41, about tan 22.5 degrees: dx 30, dy
			// -100 gives 30, so 0; dx 50 gives 1. Equal offsets give ratio 100, a diagonal.
			if (delta_x > 0 && delta_y < 0) // first quadrant
			{
				if (delta_x_abs < delta_y_abs) {
					// 第一象限的提督
					if (delta_x_abs * 100 / delta_y_abs < 41) {
						top = 0;
					} else {
						top = 1;
					}
				} else {
					// 第一象限的纬度
					if (delta_y_abs * 100 / delta_x_abs < 41) {
						top = 2;
					} else {
						top = 1;
					}
				}
			} else if (delta_x > 0 && delta_y > 0) {
				if (delta_x_abs < delta_y_abs) {
					// 第四象限的提督
					if (delta_x_abs * 100 / delta_y_abs < 41) {
						top = 4;
					} else {
						top = 3;
					}
				} else {
					// 第四象限的纬度
					if (delta_y_abs * 100 / delta_x_abs < 41) {
						top = 2;
					} else {
						top = 3;
					}
				}
			} else if (delta_x < 0 && delta_y > 0) {
				if (delta_x_abs < delta_y_abs) {
					// 第三象限的提督
					if (delta_x_abs * 100 / delta_y_abs < 41) {
						top = 4;
					} else {
						top = 5;
					}
				} else {
					// 第三象限的纬度
					if (delta_y_abs * 100 / delta_x_abs < 41) {
						top = 6;
					} else {
						top = 5;
					}
				}
			} else if (delta_x < 0 && delta_y < 0) {
				if (delta_x_abs < delta_y_abs) {
					// 第二象限的提督
					if (delta_x_abs * 100 / delta_y_abs < 41) {
						top = 0;
					} else {
						top = 7;
					}
				} else {
					// 第二象限的纬度
					if (delta_y_abs * 100 / delta_x_abs < 41) {
						top = 6;
					} else {
						top = 7;
					}
				}
			}
		}
		return top;
	}
	
	 
}
