/*
 * Counts down a rest pause while showing the exercise that follows it (Dia15.ejercicio14), then
 * replaces itself with M14. onCreateView reads the exercise strings and pause length from static
 * Dia15 fields, wires the buttons and starts a CountDownTimer that redraws the seconds text and
 * progress bar every 100 ms. The timers are never stored, so they are stopped only through the
 * shared isPaused and isCanceled flags: pause, previous, next, the info panel and onPause set
 * them, and a running timer cancels itself on its next tick. Continuar clears both flags and
 * starts a new timer from timeRemaining, and all navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M14;

public class P14 extends Fragment {


    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when Previous is pressed; the other
     * four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it also scales the progress value so the bar always starts
     * near 100.
     */
    private int duration;


    private TTSManager ttsManager = null;
    /**
     * Each tick reads this flag, and a timer that sees it set cancels itself, because no reference
     * to the timer is kept anywhere else.
     */
    private boolean isPaused = false;
    /**
     * Set only by Previous and Next, which leave this screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; continuar resumes from this value, so every
     * active tick must keep writing it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is created, so later changes to these Dia15 fields do not reach
        // this screen.
        ejercicio0Name = Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView titulo = vw.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vw.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = vw.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in raw pixels, so this height does not scale with screen density.
        image.getLayoutParams().height = 100;


        LinearLayout info = vw.findViewById(R.id.info);
        // Copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene el gif
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not restart it,
                // only continuar does.
                isPaused = true;

                Intent detAIntent = new Intent(getContext(), DetailActCls.class);
                detAIntent.putExtra("titulo", titu);
                detAIntent.putExtra("desc", des);
                detAIntent.putExtra("gif", g);
                detAIntent.putExtra("video", v);

                startActivity(detAIntent);
            }
        });


        TextView textPausa = vw.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duracion de la pausa del dia
        String timePause = Dia15.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer such as "30".
        duration = Integer.parseInt(timePause);

        //Gira el progressbar
        progressBar = vw.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);

        //texto
        textView = vw.findViewById(R.id.timer);


        //TextToSpeech
        ttsManager = new TTSManager();
        // Must run before any button or timer queues speech through initQueue.
        ttsManager.init(getContext()); //iniciem tts

        //Inici el cronometre
        final long duration2 = duration * 1000; //Passar la duracio a milliseg


        //Boton pausar
        ImageView pausa = vw.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el gif
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless false has been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });


        //Boton Previous
        ImageView left = vw.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick instead
                // of finishing after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioCorto = ejercicio0Name;
                    ttsManager.initQueue(ejercicioCorto);
                }

                // Previous speaks the earlier exercise's name and jumps back to M13.
                loadFragment(new M13());
            }
        });

        //Boton Next
        ImageView right = vw.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Next speaks the name of the exercise it skips to, the same one this pause
                    // leads into.
                    String ejercicioCorto = ejercicioName;
                    ttsManager.initQueue(ejercicioCorto);
                }

                loadFragment(new M14());
            }
        });


        //Boton continuar
        ImageView continuar = vw.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Taken after the flags are cleared, so the new timer can tick and starts where
                // the last active tick left off.
                final long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long finishedSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(finishedSeconds));
                            // Long division by duration*10 gives a 0–100 value: with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int total = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(total);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before loading M14.
                    public void onFinish() {

                        loadFragment(new M14());

                    }
                }.start();

            }
        });


        //inici el timer
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated to whole seconds: 12345 ms shows "12".
                    long finishedSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(finishedSeconds));
                    int total = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                // "pito" also defaults to true, so the whistle plays unless false has been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioCorto = ejercicioName;
                    ttsManager.initQueue(ejercicioCorto);
                }

                // Zeroed because the last tick can fire while up to 100 ms remain, which would
                // leave a small value on the bar.
                progressBar.setProgress(0);

                loadFragment(new M14());

            }
        }.start();


        return vw;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Restarts only the gif; if isPaused was set, for example by onPause before the detail
        // screen opened, the countdown stays stopped.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without speaking.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        // Needs the fragment attached to an activity; whatever fills content_main, including this
        // fragment, is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
