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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M9;

/**
 * Rest screen shown before exercise 10 of this routine. A countdown of Ent11Activity.timePause
 * seconds runs, then M10 replaces this fragment unless the user pauses, skips back to M9 or skips
 * ahead.
 */
public class P10 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken by the back button. ejercicioName is
     * the upcoming exercise, spoken when moving on to M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    /**
     * Every tick checks both flags. Once either is true, a running timer cancels itself instead of
     * updating the screen.
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * The remaining time in ms from the last running tick. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    String ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // These static fields are read once when the view is built, so later changes to them do
        // not reach this screen.
        ejercicio0Name = Ent11Activity.ejercicio09;
        ejercicioName = Ent11Activity.ejercicio10;
        ejercicioDesc =Ent11Activity.desc10;
        ejercicioGif = Ent11Activity.gif10;
        ejercicioVideo =Ent11Activity.video10;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer10 marker is tinted red to show the current position. The height of 100 is in
        // pixels, not dp.
        ImageView ejer11 =(ImageView)view.findViewById(R.id.ejer10);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btinfo = (LinearLayout) view.findViewById(R.id.info);
        btinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user has to press continue
                // to resume it.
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

        // The default preferences hold the voz and pito switches read below. Both count as true
        // when unset.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an int or this throws NumberFormatException. A value of 0 makes
        // duration*10 zero, so the progress division in onTick would throw ArithmeticException.
        duration = Integer.parseInt(Ent11Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialised before any button or the timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds. duration*1000 is int arithmetic, widened to long only after the
        // multiply.
        long mInterval = duration*1000;

        ImageView pausa =(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)){
                    String asp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(asp);}
            }});

        ImageView before =(ImageView)view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)){
                    // Going back speaks the previous exercise's name before M9 is loaded.
                    String prevexercise01Name = ejercicio0Name;
                    ttsManager.initQueue(prevexercise01Name);}
                // Setting isCanceled before the replace makes both running timers stop on their
                // next tick rather than fire onFinish.
                loadFragment(new M9());
            }});

        ImageView next =(ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)){
                    // Skipping ahead speaks the same name the timer speaks when it ends on its
                    // own.
                    String nextexercise01Name = ejercicioName;
                    ttsManager.initQueue(nextexercise01Name);}
                loadFragment(new M10());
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
                // Resumes from timeRemaining, the last value a running tick stored. It stays 0 if
                // no tick ran, so the timer would then finish at once and move on to M10.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: 10 s rest means duration*10 = 100, so 7300
                            // ms left gives 73. The bar is rotated 180 degrees, so it drains from
                            // the other side.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {cancel();}
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown that finishes plays no
                        // whistle and speaks no name.
                        loadFragment(new M10());}}.start();
            }});

        // Runs as soon as the view is built. Ticks come every 100 ms, so timeRemaining is never
        // more than about 100 ms stale when the user pauses.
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
                // The whistle and the spoken next exercise name both default to on when the
                // preference is unset.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz",true)){
                    String nextexercise01Name = ejercicioName;
                    ttsManager.initQueue(nextexercise01Name);}
                // The bar is emptied before leaving, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    /**
     * Only the animation restarts here. The countdown stays paused as onPause left it.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen also pauses the countdown, and onStart does not resume it. Only the
        // continue button restarts the timer.
        isPaused =true;
    }

    /**
     * Swaps the fragment in content_main. It needs an attached activity, since getActivity() is
     * null after detach.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
