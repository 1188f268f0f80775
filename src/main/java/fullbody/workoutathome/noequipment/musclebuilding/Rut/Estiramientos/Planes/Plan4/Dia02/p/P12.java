/*
 * Shows the rest countdown before exercise 12 of Dia02. It reads the names, description, GIF and
 * video link from static fields of Dia02, and the pause length from Dia02.timePause. onCreateView
 * starts a timer whose ticks update the seconds label, the progress bar and timeRemaining. When
 * the timer ends it may whistle and speak, then swaps in M12. The listeners and onPause share
 * isPaused and isCanceled, which make a running timer cancel itself on its next tick; Continue
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other fields describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Every tick reads these flags, so setting either one makes the running timer cancel itself
     * within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; Continue resumes from this
     * value, and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia02.ejercicio11;

        ejercicioName =  Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        TextView TituloText = view.findViewById(R.id.titulo);
        TituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer12 icon by swapping its image, tinting it dark red and setting its height
        // to 100 pixels.
        ImageView next = view.findViewById(R.id.ejer12);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        next.getLayoutParams().height = 100;
        
        // Copies of the current values, handed to the detail screen as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout mInfo = view.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and only Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa =view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a whole number. The seconds value also
        // scales the progress computation in each tick.
        duration = Integer.parseInt(Dia02.timePause); //pause length in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar reversed as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The pause in milliseconds, for example 30 seconds gives 30000.
        final long duracion = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer stops on its next tick, and timeRemaining
                // keeps its last value for Continue.
                gifImageView.stopAnimation();
                isPaused= true;
                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pos = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pos);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the timer stops before this fragment is replaced; going
                // back announces ejercicio0Name, the exercise before this pause.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                M11 sd = new M11();
                loadFragment(sd);
            }
        });

        ImageView next12 = view.findViewById(R.id.right);
        next12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the exercise about to start, the same name the timer
                    // speaks when it runs out.
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                M12 sr = new M12();
                loadFragment(sr);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String pos = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pos);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                final long time = timeRemaining;
                // A new timer over the saved remaining time, with the same tick logic as the
                // first; on finishing it loads M12 directly, without whistle, speech or clearing
                // the bar.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused  || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int pr = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(pr);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {


                        M12 sr = new M12();
                        loadFragment(sr);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, covering the full pause and
        // ticking every 100 ms.
        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down, so 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pr = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(pr);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" switches the whistle and, like "voz", defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P12.this.ejercicioName;

                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                M12 sr = new M12();
                loadFragment(sr);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not restarted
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
        // Leaving the foreground pauses the countdown until Continue is pressed.
        isPaused = true;
    }
    /**
     * Replaces the fragment in the content_main container with the given one; commit schedules the
     * transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        //replacing the fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
