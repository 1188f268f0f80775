/*
 * Runs one timed exercise screen of the routine. It reads the eighth exercise's name, description,
 * gif and video, plus the ninth exercise's name, from static fields on M6_1Activity, then shows
 * the title and gif. It counts down the series length taken from M6_1Activity.timeSerie. The
 * buttons and the countdown share isPaused, isCanceled and timeRemaining: the buttons only set the
 * flags, and each timer tick checks them, then either cancels itself or saves the milliseconds
 * left so the resume button can start a fresh timer from there. When the countdown ends, or on the
 * previous or next button, it may speak through TTSManager and then swaps in P8 or P9 through
 * loadFragment. The "voz" and "pito" preferences gate voice and whistle, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P9;

public class M8 extends Fragment {

    /**
     * Kept as a field so the click handlers and onStart, onStop and onPause can start and stop the
     * same gif animation.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It sets the total countdown and is also the base of the progress
     * divisor.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, previous and next handlers and by onPause. Each timer tick reads
     * it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It starts at 0 and only onTick updates it. The
     * resume button uses it as the length of the new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 08 supplies this screen's data. ejercicioNext takes slot 09 so the end and next
        // announcements name the following exercise.
        ejercicio = M6_1Activity.ejercicio08;
        desc = M6_1Activity.desc08;
        gif = M6_1Activity.gif08;
        video = M6_1Activity.video08;
        ejercicioNext = M6_1Activity.ejercicio09;

        // Set the text to titulo_detalle
        TextView titulo_detalle = view.findViewById(R.id.titulo);
        titulo_detalle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the exercise gif
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies that the info click handler captures and sends as intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Set the image
        ImageView info_btn = view.findViewById(R.id.ejer8);
        info_btn.setImageResource(R.drawable.ic_tool_8);

        // change height of image to 100 px
        info_btn.getLayoutParams().height = 100;

        // Define the info container
        LinearLayout infoContainer = view.findViewById(R.id.info);
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Go to another activity
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel on its next tick while the
                // detail activity is open. Only the resume button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string. For
        // example, "30" gives a 30 s countdown.
        duration = Integer.parseInt(M6_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuar con GigImageView
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved timeRemaining, because the earlier one
                // cancelled itself when it saw the flags.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long timeRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeRemaining));
                            // Maps remaining ms onto a 100-to-0 scale. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 at the start and 15000 ms
                            // gives 50 halfway.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            // Qualified with M8.this because the local timeRemaining above, which
                            // holds seconds, shadows the field. The field stores ms.
                            M8.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar con GigImageView
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not stopped here. Its next tick, within about 100 ms, sees the flag
                // and cancels, keeping the last saved timeRemaining.
                isPaused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up so the live timer cancels on its next tick instead of reaching
                // onFinish and loading P9 after this screen has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa string and the exercise name are joined directly, with no
                    // separator added.
                    ttsManager.initQueue(texto1 + ejer);
                }

                // Show Fragment information
                Fragment fragment = new P8();
                loadFragment(fragment);

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = getResources().getString(R.string.pausa);
                    // Names the following exercise, slot 09, the same text onCountdownFinish
                    // speaks.
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(texto1 + ejer);
                }

                // Show Fragment information
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Cambiar el sentido de rotación del progreso de la parte superior central a la izquierda
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts, so onCountdownFinish and the button handlers can
        // call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Int product widened to long. Duration 30 gives 30000 ms, ticking every 100 ms.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long timeRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeRemaining));
                    // Calcular el progreso a partir de millisUntilFinished
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso en la barra de progreso
                    progressBar.setProgress(currentProgress);
                    // Guardar el tiempo restante para poder continuar
                    M8.this.timeRemaining = millisUntilFinished;
                } else {
                    // Pausar el temporizador cuando isPaused es true o cancelar cuando isCanceled es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acción a realizar cuando el temporizador termine
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    // OnStart
    @Override
    public void onStart() {
        // Only the gif animation restarts here. A countdown stopped by onPause stays stopped until
        // the resume button is pressed.
        super.onStart();
        // Start the loop animation
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the loop animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the loop animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the progress arc, plays the whistle and
     * speaks the next exercise when enabled, then moves forward to P9 as the next button does.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando el temporizador termine

        //setar a 0 el arco del progreso
        progressBar.setProgress(0);

        // Play whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Play audio with next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String texto1 = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(texto1 + ejer);
        }

        // Show Fragment information
        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in the host activity's R.id.content_main without adding a back-stack
     * entry. getActivity() must be non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }
}
