/*
 * Shows a timed rest screen that counts down before loading M11. It reads the exercise title,
 * description, GIF and video from static fields of Ent01Activity, and the length in seconds from
 * Ent01Activity.timePause. onCreateView builds the view, wires the buttons and starts the first
 * CountDownTimer. Every timer and button shares the isPaused, isCanceled and timeRemaining fields.
 * Raising either flag makes a running timer cancel itself on its next tick, and the continue
 * button starts a new timer from the saved timeRemaining. Voice prompts through TTSManager and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duración en segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused;
    private boolean isCanceled;
    /**
     * Last remaining time in milliseconds seen by a running timer, e.g. pausing at 12400 ms lets
     * continue resume a 12.4 s countdown.
     */
    private long timeRemaining;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    public P11() {
        // Required empty public constructor
        this.ttsManager = null;
        this.isPaused = false;
        this.isCanceled = false;
        this.timeRemaining = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is only spoken by the left button; the other four values describe the
        // exercise shown here.
        ejercicio0Name = Ent01Activity.ejercicio10;
        ejercicioName = Ent01Activity.ejercicio11;
        ejercicioDesc = Ent01Activity.desc11;
        ejercicioGif = Ent01Activity.gif11;
        ejercicioVideo = Ent01Activity.video11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView nextEjer = root.findViewById(R.id.ejer11);
        nextEjer.setImageResource(R.drawable.ic_ejercicios);
        nextEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in pixels straight into the inflated layout params.
        nextEjer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they are when the view is
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stops the countdown while the detail screen is open; coming back does not
                // resume it, so the continue button must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a string, so a non-numeric value throws NumberFormatException here before
        // any timer starts.
        duration = Integer.parseInt(Ent01Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as progress falls the fill shrinks from the
        // opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicializar el texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a timePause of 30 gives 30000 ms; the product is computed as an int before it is
        // widened to long.
        long duracionTotal = duration * 1000; // Duración total en milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean localVoz = sharedPref.getBoolean("voz", true);
                if (localVoz) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels on its next tick instead of
                // finishing and loading M11 over M10.
                isPaused = true;
                isCanceled = true;

                // Leer en voz alta
                boolean localVoz = sharedPref.getBoolean("voz", true);
                if (localVoz) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer en voz alta
                boolean localVoz = sharedPref.getBoolean("voz", true);
                if (localVoz) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean localVoz = sharedPref.getBoolean("voz", true);
                if (localVoz) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last tick before the pause, ticking every
                // 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a share of the full duration: with duration
                            // 30 and 15000 ms left, 15000 / (30 * 10) = 50, and with 30000 ms left
                            // it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            //Actualiza timeRemaining para que mantenga el tiempo transcurrido si se para
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, a resumed countdown ends without the whistle or a
                    // voice prompt.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Configurar el temporizador y la barra de progreso
        new CountDownTimer(duracionTotal, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 4900 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Actualiza timeRemaining para que mantenga el tiempo transcurrido si se para
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself from inside its own tick; resuming creates a new
                    // timer rather than restarting this one.
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it was turned off.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // Leer en voz alta
                boolean localVoz = sharedPref.getBoolean("voz", true);
                if (localVoz) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Sets the bar to 0, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown is not resumed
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
        // Leaving the screen freezes the countdown at timeRemaining until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; getActivity() is
     * dereferenced directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
