/*
 * Drives one timed exercise screen for the sixth exercise. It takes the title, description, GIF
 * and video from static fields of M1_2Activity, and the seventh exercise's title for
 * announcements. A countdown of timeSerie seconds ticks every 100 ms and updates the seconds text,
 * the progress bar and timeRemaining. The pause, info, left and right buttons and onPause only set
 * the isPaused or isCanceled flags, and each timer cancels itself at the next tick that sees one.
 * continuar starts a fresh timer from timeRemaining. A finished countdown whistles, announces
 * exercise 7 and loads P7; left loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P7;

public class M6 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Every timer checks this at each tick, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, always together with isPaused; continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last uncancelled tick, and the start value for
     * continuar; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M1_2Activity must have filled these statics before the view is created.
        ejercicio = M1_2Activity.ejercicio06;
        desc = M1_2Activity.desc06;
        gif = M1_2Activity.gif06;
        video = M1_2Activity.video06;
        ejercicioNext = M1_2Activity.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these snapshots, so later changes to the fields do not reach
        // the detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // This sets raw pixels, not dp, on the existing LayoutParams object.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear un Intent para abrir la segunda actividad
                gifImageView.stopAnimation();
                // The running timer cancels on its next tick, so the countdown does not continue
                // while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                // Agregar datos adicionales al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la segunda actividad usando el Intent
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The length in seconds, parsed from text; a non-integer string throws
        // NumberFormatException, and 0 makes the progress division throw ArithmeticException.
        duration = Integer.parseInt(M1_2Activity.timeSerie); // Obtener la duración del parámetro

        // Configuración del disparador para el icono "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder. With duration 20 and 8,000 ms saved, the new
                // timer runs 8,000 ms and the bar resumes at 40 (8,000 / 200).
                long millisInFuture = timeRemaining;

                // Configuración del temporizador
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Same rule as the first timer: either flag cancels, otherwise the
                            // views and timeRemaining are refreshed.
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                // Actualizar el temporizador en segundos
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Calcular el progreso de la cuenta regresiva
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Actualizar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                };
                // Iniciar el temporizador
                countDownTimer.start();

                // "voz" defaults to true; the prompt is queued after the timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textWeiter = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        // Configuración del disparador para el icono "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not stopped directly; isPaused, set last, makes it cancel at its
                // next tick and keeps timeRemaining at the last shown value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.sn_pause);

                    ttsManager.initQueue(textPause);
                }
                isPaused = true;
            }
        });

        // Configuración del disparador para el icono "left"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any later tick of this fragment's timer cancel instead
                // of writing to the views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.pausa);
                    // The resource text and the name are concatenated directly, with no space
                    // added.
                    String pronounce = textPause + ejercicio;

                    ttsManager.initQueue(pronounce);
                }
                // Going back loads P6.
                loadFragment(new P6());
            }
        });

        // Configuración del disparador para el icono "right"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.pausa);
                    // Announces exercise 7, matching onCountdownFinish, before loading P7.
                    String pronounce = textPause + ejercicioNext;

                    ttsManager.initQueue(pronounce);
                }

                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar empties in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Configurar y mostrar la cuenta regresiva y la barra de progreso con la GIF

        ttsManager = new TTSManager();
        // The listeners above look up ttsManager only on click, so assigning it here is early
        // enough; the timer's finish path also needs it.
        ttsManager.init(getContext());
        // int arithmetic: 20 seconds becomes 20,000 ms.
        long millisInFuture = duration * 1000;

        // Configuración del temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A 100 ms tick. The text truncates, so 1,999 ms shows "1". The progress is
                // millisUntilFinished / (duration * 10), from 100 down to 0; with duration 20,
                // 10,000 ms gives 50.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el temporizador en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso de la cuenta regresiva
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF; a countdown paused by onPause needs continuar.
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
        // Pausing in the background works through the tick check, with no voice prompt.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar because the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
        // "pito" defaults to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String textPause = resources.getString(R.string.pausa);
            String pronounce = textPause + ejercicioNext;
            ttsManager.initQueue(pronounce);
        }

        // After a full countdown the next screen is P7, the same one the right button opens.
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(). The contents of content_main are
        // replaced without addToBackStack, so Back skips this screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
