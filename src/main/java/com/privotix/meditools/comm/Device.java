package com.privotix.meditools.comm;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.rxappl.RXModel;

import javax.comm.PortInUseException;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;

/**
 * Ein angeschlossenes Geraet. Es spricht ueber seinen Connector und liefert die Anwendung, die
 * seine Daten empfaengt. Fortschrittsanzeige und -text teilt es mit dieser Anwendung.
 */
public abstract class Device {

	protected Connector _connector = null;

	protected String _deviceID = "";

	protected boolean _isOpen = false;

	private DefaultBoundedRangeModel _progressModel = new DefaultBoundedRangeModel();

	private JLabel _progressLabel = new JLabel("");

	public Device() {
	}

	public void setConnector(Connector connector) {
		_connector = connector;
		if (connector != null)
			connector.setDevice(this);
	}

	public Connector getConnector() {
		return _connector;
	}

	public void setDeviceID(String deviceID) {
		_deviceID = deviceID;
	}

	public String getDeviceID() {
		return _deviceID;
	}

	public DefaultBoundedRangeModel getProgressModel() {
		return _progressModel;
	}

	public JLabel getProgressLabel() {
		return _progressLabel;
	}

	public boolean open() throws DeviceException, PortInUseException {
		_isOpen = _connector.open(this);
		return _isOpen;
	}

	public boolean isOpen() {
		return _isOpen;
	}

	public void close() throws DeviceException {
		_connector.close(this);
		_isOpen = false;
	}

	/**
	 * Liefert die Anwendung, die die Daten des Geraets empfaengt, oder null, wenn es keine gibt.
	 */
	public abstract RXModel createReceiveApplication(PartOfModelHierarchy parentModel);

	@Override
	public String toString() {
		return _deviceID;
	}
}
