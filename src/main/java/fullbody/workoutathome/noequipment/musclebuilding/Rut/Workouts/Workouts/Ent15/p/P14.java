/*
 * Runs the rest countdown shown before the exercise stored in Ent15Activity's ejercicio14 fields.
 * It displays that exercise's name and GIF, counts down Ent15Activity.timePause seconds on a
 * circular progress bar, then swaps itself for M14 in content_main. The timers and buttons share
 * the isPaused, isCanceled and timeRemaining fields. A timer that sees either flag on a tick
 * cancels itself, and play later starts a new timer from the saved remaining time. The left and
 * right buttons leave at once for M13 or M14, and spoken prompts depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds from Ent15Activity.timePause. It is multiplied by 10 as the progress
     * divisor, so it must be greater than zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise name, spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should stop. Pause, info, onPause, left and right set it, and
     * only play clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left through the left or right button. A tick that sees it cancels the
     * timer just as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by an unpaused tick. Play resumes from here, and
     * the value is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from Ent15Activity statics at view creation, so this screen keeps these
        // values even if the statics change.
        ejercicio0Name = Ent15Activity.ejercicio13;
        ejercicioName = Ent15Activity.ejercicio14;
        ejercicioDesc = Ent15Activity.desc14;
        ejercicioGif = Ent15Activity.gif14;
        ejercicioVideo = Ent15Activity.video14;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //DUMBELL
        ImageView icon = view.findViewById(R.id.ejer14);
        // Highlights the icon with id ejer14 with the color_rojo_dark tint and a 100 pixel layout
        // height.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured by the info listener as the values at build time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stops the GIF and sets isPaused before the detail activity opens, so the rest is
                // frozen while the user reads. Play resumes it.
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

        //TEXT PAUSA
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //PROGRESS BAR CIRCULAR TIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException. The first timer runs
        // duration times 1000 ms, so 20 gives 20000 ms.
        duration = Integer.parseInt(Ent15Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the circular bar so its emptying direction is reversed.
        progressBar.setRotation(180); // Voltear la barra de progreso
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before the listeners and timer are set up, since each of them may queue
        // speech.
        ttsManager.init(getContext());

        //PAUSA
        final long millis = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la barra de progreso actual
                gifImageView.stopAnimation();
                // The active timer notices this flag on its next 100 ms tick and cancels itself,
                // so timeRemaining keeps the value last shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        //IZQUIERDA
        ImageView imageViewRemove = view.findViewById(R.id.left);
        imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Interrumpir la barra de progreso actual
                isPaused = true;
                // Setting both flags first makes the countdown cancel on its next tick rather than
                // reaching onFinish later.
                isCanceled = true; // Establecer el indicador de interrupción
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAnterior = ejercicio0Name;
                    ttsManager.initQueue(textoAnterior);
                }
                loadFragment(new M13());
            }
        });

        //DERECHA
        ImageView imageViewSkip = view.findViewById(R.id.right);
        imageViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cargar el nuevo contenido en lugar de la barra de progreso actual
                isPaused = true;
                isCanceled = true; // Establecer el indicador de interrupción
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicioName, matching what the natural end of the countdown
                    // says.
                    String textoRight = ejercicioName;
                    ttsManager.initQueue(textoRight);
                }
                loadFragment(new M14());
            }
        });

        //PLAY
        ImageView imageViewPlay = view.findViewById(R.id.continuar);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nachtranslate = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nachtranslate);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, so its ticks update the
                // views. Starting from timeRemaining of 7600 ms, the text resumes at 7.
                isPaused = false;
                isCanceled = false;
                // Iniciar la barra de progreso circular a partir del tiempo restante
                long startTime = timeRemaining;

                // Configurar CountDownTimer para que se ejecute a partir del tiempo restante
                CountDownTimer timer = new CountDownTimer(startTime, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives remaining time as a share of the full rest out of 100. With
                            // duration 20 the divisor is 200, so 20000 ms gives 100 and 7600 ms
                            // gives 38.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Interrumpir la pausa
                            cancel();
                        }
                    }

                    // This resumed timer only navigates to M14. The whistle and spoken name belong
                    // to the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        // Cargar el nuevo contenido
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        //TIMER
        new CountDownTimer(millis, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer starts when the view is created, so no button is needed to begin
                // the rest. Ticks every 100 ms refresh the bar smoothly.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 7999 ms reads 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Interrumpir la pausa
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and voice ("voz") preferences are checked separately, and
                // each defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoRight = ejercicioName;
                    ttsManager.initQueue(textoRight);
                }

                // Sets the bar to empty, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. isPaused stays as onPause left it, so the count resumes
        // only through play.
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
        // Pausing the fragment freezes the countdown using the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment without adding to the back stack. The commit is
        // scheduled rather than run immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
