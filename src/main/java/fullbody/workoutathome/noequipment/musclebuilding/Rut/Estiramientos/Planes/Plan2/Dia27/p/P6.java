/*
 * Shows the rest countdown before exercise 6 of day 27. It reads that exercise's name,
 * description, GIF and video from static fields of Dia27, counts down Dia27.timePause seconds,
 * then replaces itself with M6 in content_main. The timer callbacks and the buttons share
 * isPaused, isCanceled and timeRemaining. Ticks write timeRemaining only while both flags are
 * false, and the first tick after either flag is set cancels that timer. Continue starts a new
 * timer from the saved timeRemaining, while the arrow buttons cancel and jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc,ejercicioGif;
    String ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause and info buttons, the arrow buttons and onPause. A running timer checks it
     * on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after this fragment has been
     * replaced stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, so
     * it is still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise's name, spoken when the left arrow goes back to M5.
        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;
        TextView title = (TextView)v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia27.gif06 into the view. Its animation is started and
        // stopped by the lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //image position
        ImageView position = (ImageView) v.findViewById(R.id.ejer6);
        position.setImageResource(R.drawable.ic_ejercicios);
        position.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks this step's indicator (ejer6) in dark red and sets its height to 100 pixels.
        position.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can pass them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and nothing restarts it on return, so
                // the user must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v1);

                startActivity(intent);
            }
        });

        TextView tp = (TextView) v.findViewById(R.id.textPausa);
        tp.setText(R.string.preparate);

        //sharedpreferences user
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //set time
        duration = Integer.parseInt(Dia27.timePause);

        //set progress bar rotate 180 degree
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite side as its progress falls.
        progressBar.setRotation(180);

        //remaining seconds text
        textView = (TextView) v.findViewById(R.id.timer);

        //configuracion voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds; for example, a timePause of 10 gives 10000.
        final long milli = duration*1000;

        ImageView pause =(ImageView)v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels itself, which leaves timeRemaining at the value from its last unpaused
                // tick.
                isPaused = true;

                String warn0;
                if(sharedPref.getBoolean("voz", true)) {
                    warn0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warn0);
                }

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick rather than keep
                // updating views after the switch to M5.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same as the left arrow, but it skips ahead to M6 and speaks this exercise's
                // name.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar =(ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String warn0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(warn0);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the time saved by the last unpaused tick, not from
                // the full duration.
                long remainingTime = timeRemaining;

                CountDownTimer resume = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }  else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown moves on to M6 without the whistle, the spoken name
                        // or the bar reset that the first timer's onFinish performs.
                        loadFragment(new M6());
                    }
                };
                resume.start();
            }
        });

        //timer
        CountDownTimer counter = new CountDownTimer(milli, 100) {
            public void onTick(long millisUntilFinished) {

                //si modo pause es verdadero (se presiona button pause), o si el contador fue cancelado...
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Milliseconds run from 0 to duration*1000, so dividing by duration*10 gives 0
                    // to 100. With duration 10 and 7500 ms left, progress is 7500 / 100 = 75 and
                    // the text shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, and the name is spoken
                // unless "voz" is false. Both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before leaving, because the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        counter.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown is not restarted
        // here.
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
        // Leaving the screen also sets the pause flag, so the timer stops at its next tick and
        // waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever fragment is in content_main. getActivity() must be non-null, so this
        // works only while the fragment is attached.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
