/*
 * Runs one timed exercise screen of the Dia23 sequence. It reads the tenth exercise's title,
 * description, GIF and video from static fields of Dia23, plays the GIF, and counts down
 * Dia23.timeSerie seconds on a progress bar and a text timer. The pause, continue, previous and
 * next controls share the isPaused, isCanceled and timeRemaining fields with every timer instance.
 * A running timer cancels itself on its next tick once either flag is set. When the countdown ends
 * or next is pressed, the screen may whistle and speak, then swaps P11 into content_main; previous
 * swaps in P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P11;

public class M10 extends Fragment {

    /**
     * Copied from Dia23 in onCreateView; ejercicioNext is the name spoken before moving on.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia23.timeSerie (Integer.parseInt throws
     * NumberFormatException if it is not a plain integer); also the scale for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick; true makes the running timer cancel itself. Set by pause, by
     * opening details, by onPause and by previous/next.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue restarts from this
     * value, so it stays 0 until the first timer has ticked.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the tenth entries, while ejercicioNext takes the eleventh so the announcement
        // names the exercise that follows.
        ejercicio = Dia23.ejercicio10;
        desc = Dia23.desc10;
        gif = Dia23.gif10;
        video = Dia23.video10;
        ejercicioNext = Dia23.ejercicio11;
        TextView textView1 = (TextView) view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        //imagen GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //detalles
        String title = ejercicio;
        // Local copies are captured by the info handler, so the intent carries the values fixed
        // when the view was created.
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        //imagen
        ImageView imageView1 = (ImageView) view.findViewById(R.id.ejer10);
        // The height of 100 is in pixels, as LayoutParams heights are; it is set before the view
        // is first laid out, so that layout uses it.
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;

        //detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting isPaused stops the countdown on its next tick while DetailActCls is in
                // front; after coming back the user resumes with continue.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recuperar duración de Dia23 (en segundos)
        duration = Integer.parseInt(Dia23.timeSerie);

        //continuar
        ImageView topright = (ImageView) view.findViewById(R.id.continuar);
        topright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation(); isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder, so 12400 ms left at pause gives a fresh 12.4 s
                // countdown; a new timer object is created each time.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing the ms left by duration*10 scales a full series to 100;
                            // with duration 30, 15000 ms left gives 15000/300 = 50. Integer
                            // division drops the fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on each live tick so that continue can pick up from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.sn_weiter);
                    // Speaks the sn_weiter string; the "voz" preference counts as on when it was
                    // never set.
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        ImageView topleft = (ImageView) view.findViewById(R.id.pausa);
        topleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer cancels on its next tick and leaves
                // timeRemaining at its last value for continue.
                isPaused = true;
            }
        });

        //previous
        ImageView bottomleft = (ImageView) view.findViewById(R.id.left);
        bottomleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick rather than
                // keep driving this screen after it is replaced.
                isPaused = true; isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator.
                    ttsManager.initQueue(text);
                }
                //volver
                loadFragment(new P10());
            }
        });

        //next
        ImageView bottomright = (ImageView) view.findViewById(R.id.right);
        bottomright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flag handling as previous, but the announcement names ejercicioNext and P11
                // is loaded.
                isPaused = true; isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    //mensajes
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                //siguiente
                loadFragment(new P11());
            }
        });

        //temporizador
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        // These fields are assigned after the handlers that use them are registered; clicks can
        // only run after onCreateView returns, by which point they are set.
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Must be initialised before any handler or onCountdownFinish queues speech.
        ttsManager.init(getContext());

        //timer: medida en milisegundos
        long startTime = duration * 1000;
        // duration*1000 is computed in int, then widened; 30 s gives 30000 ms. This first
        // countdown starts when the view is created, not when it becomes visible.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the flag and keeps timeRemaining for
        // continue.
        gifImageView.stopAnimation(); isPaused = true;
    }

    /**
     * Ends a series: it empties the bar, whistles if "pito" is on (default on), announces
     * ejercicioNext if "voz" is on, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            //mensajes
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        //avanzar
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the manager. replace removes
        // whatever is in content_main, and commit schedules the transaction rather than running it
        // at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
