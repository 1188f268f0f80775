/*
 * Runs a timed rest screen before the exercise held in Dia27's ejercicio10, desc10, gif10 and
 * video10 fields, then moves on to M10. onCreateView reads those static fields, shows the title
 * and GIF, and starts a countdown of Dia27.timePause seconds. Each tick updates the seconds label
 * and the progress bar and stores the milliseconds left in timeRemaining. The pause, info, left
 * and right buttons and onPause never cancel a timer directly: they set isPaused or isCanceled,
 * and the running timer cancels itself on its next tick. Continuar builds a new timer from
 * timeRemaining. Spoken cues depend on the "voz" preference and the whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.M9;

public class P10 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia27.timePause. It is also the base of the divisor
     * that turns the remaining milliseconds into a progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These two flags are the only way either countdown stops. Each tick checks them and cancels
     * its own timer, so a stop takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise (Dia27.ejercicio09), spoken when the left button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio09;
        ejercicioName = Dia27.ejercicio10;
        ejercicioDesc = Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia27.gif10 into this view. onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 icon in the shared pause layout. It is tinted color_rojo_dark with
        // SRC_IN, and its height is set to 100 pixels on its params before the view is attached.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local copies are taken so the info handler sends the values the fields held when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. It does not resume on return; the user
        // must press Continuar.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" flags read from these default preferences are treated as true when
        // unset. The parseInt below throws NumberFormatException if Dia27.timePause is not a plain
        // integer, and that aborts view creation.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtener el tiempo elegido para la pausa
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS engine is initialized once per view; every spoken cue below only queues text on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //pasamos los segundos a milisegundos
        long durat = duration * 1000;

        //Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the GIF. The running timer sees isPaused on its
        // next tick and cancels itself, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                //Si la voz está activa lee el texto
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botón Izquierda
        ImageView izq = view.findViewById(R.id.left);
        // Setting both flags stops the running countdown before M9 is handed to loadFragment. The
        // previous exercise's name is queued for speech first.
        izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Si la voz está activa lee el texto
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        //Botón Derecha
        ImageView der = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes to M10, the same target as the timer's finish, but
        // without the whistle.
        der.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Si la voz está activa lee el texto
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });

        //Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // The earlier timer has cancelled itself, so a new one is built from timeRemaining. Both
        // flags are cleared first so the new timer's ticks are not cancelled at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Si la voz está activa lee el texto
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        if (isPaused || isCanceled) this.cancel();
                        else {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            int progress = (int) ((remainingTime) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and leaves the progress bar as it is before moving to M10.
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts as soon as the view is created and counts down the full pause in milliseconds.
        CountDownTimer countDownTimer = new CountDownTimer(durat, 100) {
            @Override
            public void onTick(long remainingTime) {
                if (isPaused || isCanceled) this.cancel();
                else {
                    // Example with duration 20: at remainingTime 12999 the label shows 12 (integer
                    // division). Progress is 12999 / 200 = 64, the share of the pause still left
                    // in hundredths.
                    textView.setText(String.valueOf(remainingTime / 1000));
                    int progress = (int) ((remainingTime) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = remainingTime;
                }
            }

            // Plays the whistle, queues the upcoming exercise's name, zeroes the bar, then lets
            // M10 replace this fragment.
            @Override
            public void onFinish() {
                //Si el pito está activo suena el silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Si la voz está activa lee el texto
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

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

    /**
     * Leaving the foreground pauses the countdown through the same flag. onStart restarts only the
     * GIF, so the timer stays stopped until Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity. commit only schedules the
     * transaction, so the swap happens after the current callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
