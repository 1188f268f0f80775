/*
 * Runs the same rest countdown as P11, shifted one exercise on: it shows and announces
 * Ent11Activity's ejercicio12 entry, goes back to M11 and forward to M12. A timer of timePause
 * seconds ticking every 100 ms drives the seconds label and a progress bar that falls from 100 to
 * 0. Pausing never stops a timer directly; it sets isPaused, which the timer's next tick reads
 * before cancelling itself. timeRemaining carries the count across a pause so Continue can start a
 * replacement timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M12;

public class P12 extends Fragment {
    /**
     * The previous exercise's name is used only when the user steps back; the current one titles
     * the screen and is spoken on skip and on finish.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Seconds parsed from timePause; the progress divisor duration*10 makes a full rest map to
     * 100.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    /**
     * Either flag makes the next tick cancel its own timer; back and next set both, and pause,
     * info and onPause set only isPaused.
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * Updated on each tick that runs, so after a pause it holds the count the user resumes from.
     */
    private long timeRemaining = 0;

    String ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // ejercicio11 and ejercicio12 are the neighbouring entries for this position: the one
        // before and the one coming up.
        ejercicio0Name = Ent11Activity.ejercicio11;
        ejercicioName = Ent11Activity.ejercicio12;
        ejercicioDesc =Ent11Activity.desc12;
        ejercicioGif = Ent11Activity.gif12;
        ejercicioVideo =Ent11Activity.video12;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer12 marker gets the tinted icon and the 100-pixel height.
        ImageView ejer12 =(ImageView)view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btinfo = (LinearLayout) view.findViewById(R.id.info);
        btinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown rather than cancelling it, so
                // Continue can pick up the same count.
                gifImageView.stopAnimation();
                isPaused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});

        TextView name = (TextView) view.findViewById(R.id.textPausa);
        name.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer string makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Ent11Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Whole seconds become milliseconds in int arithmetic: 45 seconds gives 45000.
        long mInterval = duration*1000;

        ImageView pausa =(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer keeps its schedule until its next tick cancels
                // it.
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)){
                    String asp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(asp);}
            }});

        ImageView before =(ImageView)view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the live timer first means its finish, which would also load M12, does
                // not follow the jump to M11.
                isPaused=true;
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)){
                    String prevexercise01Name = ejercicio0Name;
                    ttsManager.initQueue(prevexercise01Name);}
                loadFragment(new M11());
            }});

        ImageView next =(ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)){
                    String nextexercise01Name = ejercicioName;
                    ttsManager.initQueue(nextexercise01Name);}
                // Leaves the rest early for M12, announcing the upcoming exercise on the way.
                loadFragment(new M12());
            }});

        ImageView continuare =(ImageView)view.findViewById(R.id.continuar);
        continuare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String ajaja = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ajaja);}
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled =false;
                // The replacement timer starts from timeRemaining and on finish only loads M12,
                // without the whistle or spoken name that the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 give a percentage: 45000 ms
                            // remaining in a 45-second rest gives 45000 / 450 = 100, falling
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {cancel();}
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());}}.start();
            }});

        CountDownTimer mTimer = new CountDownTimer(mInterval, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }
            @Override
            public void onFinish() {
                // Both sound cues follow saved preferences that count as on when never set.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz",true)){
                    String nextexercise01Name = ejercicioName;
                    ttsManager.initQueue(nextexercise01Name);}
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for Continue because isPaused is
        // not cleared.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Covers the fragment leaving the screen for any reason, so no timer keeps running in the
        // background.
        isPaused =true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must return the host, so this is called only while attached; the transaction
        // swaps the content_main container.
        FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
