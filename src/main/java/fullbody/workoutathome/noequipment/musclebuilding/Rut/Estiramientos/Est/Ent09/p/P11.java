/*
 * Runs the rest countdown before exercise 11 of the WEnt09 routine. It reads that exercise's name
 * and GIF from static fields of WEnt09 and counts WEnt09.timePause seconds down on a text view and
 * a rotated progress bar. Click handlers and timers share the isPaused, isCanceled and
 * timeRemaining fields: a handler sets a flag, and the running timer reads it on its next 100 ms
 * tick and calls cancel() rather than updating the views. The end of the count and the next button
 * both load M11, back loads M10, and spoken cues and the whistle are governed by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name of the exercise before this rest, spoken by back; the rest
     * describe exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,
            ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, used for the starting milliseconds and as the progress divisor.
     */
    private int duration;
    /**
     * Any pause, info, back, next or onPause sets this, and the next timer tick then cancels the
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by back and next so the timer stops while the fragment is being
     * swapped; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue builds a new timer from it, and it is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10 precedes this rest and exercise 11 follows it.
        ejercicio0Name = WEnt09.ejercicio10;
        ejercicioName = WEnt09.ejercicio11;
        ejercicioDesc = WEnt09.desc11;
        ejercicioGif = WEnt09.gif11;
        ejercicioVideo = WEnt09.video11;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Loads the GIF named by WEnt09.gif11; onStart and onStop start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The dark red tint with SRC_IN colours only the icon's shape; the height is then set to
        // 100 pixels.
        imageView.setColorFilter( ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals that the anonymous listener below captures for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infMasla = (LinearLayout) view.findViewById(R.id.info);
        infMasla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the count; it only resumes through continue.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(WEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar empty toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: 30 seconds gives 30000 ms.
        long milis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Takes effect on the timer's next tick; timeRemaining keeps the last value for
                // continue.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick instead
                // of touching views of the replaced fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TEXT TO SPEECH
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Back to exercise 10's screen, after its name is spoken.
                loadFragment(new M10());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TEXT TO SPEECH
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the remaining rest and opens exercise 11 immediately.
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue the countdown from the remaining time
                long remainingTime = timeRemaining;
                // The earlier timer has cancelled itself, so a new one continues from the saved
                // time; its onFinish loads M11 without whistle or speech.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress = millis / (duration * 10) goes from 100 down to 0: with
                            // duration 30 and 12000 ms left, 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(milis, 100) {
            // Runs every 100 ms; integer division shows whole seconds, so 4999 ms reads 4.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both cues default to on if the preference was never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play beep sound of SoundPool
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    //TEXT TO SPEECH
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar before the swap to M11.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF resumes whenever the fragment becomes visible, while the countdown waits for
        // continue.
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
        // Leaving the screen also pauses the count, so continue must be pressed after returning.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // Replaces the content of content_main in the host activity; requires the fragment to be
        // attached so getActivity() is not null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
