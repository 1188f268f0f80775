/*
 * Shows the rest screen that comes before entry 09 of Dia15. It reads that entry's name,
 * description, GIF and video from static fields of Dia15, counts down Dia15.timePause seconds on a
 * progress bar and a text view, and then replaces itself with M9. The timers, buttons and
 * lifecycle callbacks share state only through isPaused, isCanceled and timeRemaining: each
 * control that stops the countdown sets a flag that the next tick reads, and continue starts a
 * fresh timer from the last stored remaining time. The back and next buttons leave early for M8 or
 * M9 and can first announce a name through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia15.timePause. It is also the base of the
     * divisor used for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by pause, info, back, next and onPause. A running timer only notices the change on its
     * next tick, which comes within about 100 ms.
     */
    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false; // Estado de cancelación
    /**
     * Written by every tick that runs, so it stays 0 until the first tick. Continue resumes from
     * this value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

    /**
     * ejercicio0Name holds the previous entry's name (08), which is spoken when going back. The
     * other fields describe entry 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Constructor vacío requerido por Fragment
    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        //ActionBar
        TextView actionBarTitle = view.findViewById(R.id.titulo);
        actionBarTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer9 icon in the shared layout for this screen's position. Height 100 is in
        // pixels, and changing the params object before the first layout pass is enough for it to
        // apply.
        ImageView trImage = view.findViewById(R.id.ejer9);
        trImage.setImageResource(R.drawable.ic_ejercicios);
        trImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar la altura en código
        ViewGroup.LayoutParams layoutParams = trImage.getLayoutParams();
        layoutParams.height = 100;

        // These locals are captured by the info listener below and keep the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final LinearLayout close2 = view.findViewById(R.id.info);
        close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown while DetailActCls is
                // in front. The user therefore comes back to a paused screen and must tap
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView body1 = view.findViewById(R.id.textPausa);
        body1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia15.timePause holds a plain
        // decimal integer when this view is created.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips the direction in which it empties as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and only then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only this flag stops the timer. timeRemaining keeps the value from the last
                // tick, and continue resumes from it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String se = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(se);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // and does not call loadFragment again from onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String se = ejercicio0Name;
                    ttsManager.initQueue(se);
                }
                // Goes back to M8, the screen for the previous entry.
                loadFragment(new M8());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String se = ejercicioName;
                    ttsManager.initQueue(se);
                }
                // Jumps straight to M9 and skips the rest of the pause.
                loadFragment(new M9());
            }
        });

        ImageView contPausa = view.findViewById(R.id.continuar);
        contPausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String se = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(se);
                }

                // Clearing both flags lets the new timer's ticks run. It starts from
                // timeRemaining: with duration 30 and 21000 ms left, the first tick shows 21 and
                // progress 70.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; //Almacenar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // nothing before it loads M9.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador justo antes del primer ciclo

        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every 100 ms tick. Any stop request ends this timer here, so
                // timeRemaining keeps the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                    return; //Terminar la ejecución
                }
                // Integer division truncates, so 9800 ms is shown as 9.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the remaining share in hundredths. With duration 30, 15000 ms gives 15000
                // / 300 = 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; //Almacenar el tiempo restante
            }

            @Override
            public void onFinish() {
                // Both the whistle ("pito") and the voice ("voz") count as on when the preference
                // has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String se = ejercicioName;
                    ttsManager.initQueue(se);
                }
                // Clears the bar, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown stays stopped until continue is tapped, because
        // onPause set isPaused.
        gifImageView.startAnimation();  // Reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Pausar el GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Pausar el GIF
        // Leaving the screen stops the countdown at its next tick, and nothing here restarts it on
        // its own.
        isPaused=true;
    }

    // para reemplazar el contenido del contenedor
    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must run while it
        // is in its activity. The replace swaps out whatever content_main holds.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
