/*
 * Shows a get-ready countdown for one exercise, reading its title, description, GIF and video from
 * static fields of Ent12Activity and its length in seconds from Ent12Activity.timePause. One
 * CountDownTimer, started in onCreateView, updates the timer text, the progress bar and
 * timeRemaining on each tick. Listeners and lifecycle callbacks stop it only indirectly: they set
 * the shared isPaused or isCanceled flags, and the timer then cancels itself on its next tick.
 * Continue starts a fresh timer from timeRemaining, while the back and forward buttons set both
 * flags and replace this fragment with M14 or M15. When a countdown runs out the screen moves on
 * to M15, with whistle and speech following the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M15;

public class P15 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and forward buttons and by onPause; a running timer cancels
     * itself on its next tick while this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the back or forward button, so that a timer still ticking
     * after the fragment is replaced stops instead of updating its views; Continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, kept so that Continue can restart from there; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name in ejercicio14 is used only as the text spoken when the back button leads to
        // M14.
        ejercicio0Name = Ent12Activity.ejercicio14;
        ejercicioName = Ent12Activity.ejercicio15;
        ejercicioDesc = Ent12Activity.desc15;
        ejercicioGif = Ent12Activity.gif15;
        ejercicioVideo = Ent12Activity.video15;

        TextView tituloTextView= rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif15 value into the view; the animation itself is started and stopped
        // by the lifecycle callbacks and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = rootView.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this gives the tinted icon a height of 100 pixels
        // regardless of screen density.
        ejercicio.getLayoutParams().height = 100;

        // These final copies hold the values that the info listener below puts into the Intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoRelativeLayout = rootView.findViewById(R.id.info);
        infoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return; the user has to press Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView pausaTextView=rootView.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; the
        // value is treated as seconds.
        duration= Integer.parseInt(Ent12Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so its progress is drawn from the other end.
        progressBar.setRotation(180);
        this.textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long millisInTotal = duration * 1000;

        ImageView pauseImageView =  rootView.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the timer stops at its next tick, and the time
                // left stays in timeRemaining for Continue.
                gifImageView.stopAnimation();
                //pause el countdown
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cont);
                }
            }
        });

        ImageView reversaImageView = rootView.findViewById(R.id.left);
        reversaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the fragment is replaced, so the running timer
                // cancels itself instead of updating views that are no longer shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String disp = ejercicio0Name;
                    ttsManager.initQueue(disp);
                }

                // M14 comes from the exercise package, while both forward paths use M15 from the w
                // package.
                loadFragment(new M14());
            }
        });

        ImageView adelantaImageView = rootView.findViewById(R.id.right);
        adelantaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String disp = ejercicioName;
                    ttsManager.initQueue(disp);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String disp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(disp);
                }
                // Reanuda countdown
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the last recorded tick, not from the full duration;
                // paused at 12400 ms left, it runs for 12400 ms.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the pause still left, because
                            // millis/(duration*10) equals millis*100/(duration*1000); with
                            // duration 30 and 15000 ms left, 15000/300 = 50.
                            int progress=(int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // The main countdown starts as soon as the view is created, before any button has been
        // pressed.
        new  CountDownTimer(millisInTotal, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress=(int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both the whistle and the speech default to on when the preference has never been
                // set.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String disp = ejercicioName;
                    ttsManager.initQueue(disp);
                }
                // The bar is forced empty here, because the last tick may have left a small value
                // on it.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();
        return  rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // paused until Continue is pressed.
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
        // Leaving the foreground also pauses the countdown, through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. getActivity() is null once the fragment is
     * detached, and commit() throws IllegalStateException after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {    //metodo de cargar fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
