/*
 * Shows a rest countdown for the Dia15 plan and, when it ends, hands over to the next exercise
 * fragment. The text, GIF, detail extras and length come from Dia15 static fields, with
 * Integer.parseInt turning timePause into seconds. Two boolean flags are shared by the click
 * listeners and the 100 ms timers: any handler that sets isPaused or isCanceled makes the active
 * timer call cancel() on its next tick. timeRemaining carries the last ticked value, so continue
 * can start a new timer from where the old one stopped. Navigation runs through loadFragment,
 * which replaces the content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.ExerciseFragment3;

/**
 * Pause screen shown before the third exercise of Dia15. It counts down Dia15.timePause seconds,
 * then replaces itself with ExerciseFragment3. Left goes back to ExerciseFragment2 and right skips
 * ahead to ExerciseFragment3.
 */
public class P3 extends Fragment {

    /**
     * Initialised in onCreateView. Every spoken cue goes through it when the "voz" preference is
     * true or unset.
     */
    private TTSManager ttsManager = null;
    /**
     * true makes the next tick of whichever timer is running call cancel(). Only continue sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Seconds parsed from Dia15.timePause. It scales both the total time and the progress divisor.
     */
    private int duration;
    /**
     * Raised by the arrows before navigation, so the timer stops on its next tick. Continue lowers
     * it again.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Updated on each unpaused tick. If continue runs before any tick, it starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name at index 02 is only spoken by the left arrow. Index 03 drives the title, the
        // detail screen, the right arrow and the final speech.
        ejercicio0Name = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc = Dia15.desc03;
        ejercicioGif = Dia15.gif03;
        ejercicioVideo = Dia15.video03;

        TextView ejerName2 = root.findViewById(R.id.titulo);
        ejerName2.setText(ejercicioName);


        //AQUI va el GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously. onStart, onStop and the handlers control whether
        // it animates.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //--Icon Ejercicios
        ImageView icon = root.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer3 with a dark red tint and fixes its layout height at 100 pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final locals captured by the info listener, fixed when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout imageInfo = root.findViewById(R.id.info);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and pauses the countdown before opening DetailActCls. The extras
                // use the keys titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        //Re Nombre en la PausaX
        TextView pausaName = root.findViewById(R.id.textPausa);
        pausaName.setText(R.string.preparate);

        //Cuenta atras
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dur2= Dia15.timePause;
        // A timePause that is not a plain decimal integer makes parseInt throw
        // NumberFormatException, and the view is never returned.
        duration = (Integer.parseInt(dur2));

        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink from the other end as progress falls.
        progressBar.setRotation(180);//AQUI ROTA EL SENTIDO
        textView = root.findViewById(R.id.timer);
        //--voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int u2 = 1000;//unidad que se quiere multiplicar los millisegundos
        // int multiplication, then widening. For example, a timePause of "15" gives 15000 ms.
        long totalMillis2 = duration * u2;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer calls cancel() on its next tick, and
                // timeRemaining keeps the last stored value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView viLeft = (ImageView)root.findViewById(R.id.left);
        viLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick. The left arrow then
                // speaks the previous exercise's name and goes back to ExerciseFragment2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseFragment2());
            }
        });

        ImageView viRight = (ImageView)root.findViewById(R.id.right);
        viRight .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends the pause early. It speaks the upcoming exercise's name and opens
                // ExerciseFragment3 right away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseFragment3());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "sn_weiter" cue is spoken when "voz" is true or has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //restart

                long tFinish2 = timeRemaining;
                // Continue builds a new timer from timeRemaining instead of reusing the first. Its
                // onFinish just loads ExerciseFragment3, with no whistle, spoken name or bar
                // reset.
                CountDownTimer timer2;
                timer2 = new CountDownTimer(tFinish2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa o cancelado, cancelar la ejecución de onTick
                            cancel();
                        } else {
                            // Actualizar el texto con el valor del temporizador
                            long converted2 = millisUntilFinished / u2;
                            // Milliseconds are truncated to seconds. For example, 4200 ms shows 4.
                            textView.setText(String.valueOf(converted2));
                            // progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // A percentage of the pause still left. With duration 20 the divisor
                            // is 200, so 10000 ms left gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment3());
                    }
                };
                timer2.start();
            }
        });

        //Temporizador
        //---Conversor de milisegundos y segundos
        CountDownTimer timer;
        // Runs from the moment onCreateView finishes, not from when the screen is first shown.
        timer = new CountDownTimer(totalMillis2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa o cancelado, cancelar la ejecución de onTick
                    cancel();
                } else {
                    // Actualizar el texto con el valor del temporizador
                    long converted2 = millisUntilFinished / u2;
                    // Truncation means 999 ms already shows 0, so the label sits at 0 for the
                    // final second.
                    textView.setText(String.valueOf(converted2));
                    // progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Integer division rounds down. For example, with duration 10, 1050 ms left
                    // gives 10.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle sounds when "pito" is true or missing, before the name of the
                    // next exercise is spoken.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // A tick near the end can leave a value above 0, such as 1 with roughly 100 ms
                // left and duration 10, so the bar is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment3());
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown remains paused after onPause until continue is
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
        gifImageView.stopAnimation();
        // Going to the background or opening the detail activity pauses the countdown. Resuming
        // requires pressing continue.
        isPaused = true;
    }

    //FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is null after detachment. The
        // replacement in content_main is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
