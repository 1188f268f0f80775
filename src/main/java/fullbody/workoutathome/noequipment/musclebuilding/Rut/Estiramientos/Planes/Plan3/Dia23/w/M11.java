/*
 * Runs one timed exercise of the Dia23 plan as a fragment. It shows the exercise held in Dia23's
 * ejercicio11, desc11, gif11 and video11 fields and counts down Dia23.timeSerie seconds. When the
 * countdown ends it whistles, announces ejercicio12 and swaps in a P12 fragment. Each
 * CountDownTimer ticks every 100 ms, updating a seconds label, the progress bar and timeRemaining.
 * The pause button, the info screen and onPause set isPaused, so the live timer cancels itself on
 * its next tick, and the continue button creates a new timer from timeRemaining. The left and
 * right buttons set isCanceled and replace this fragment with P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Filled from Dia23 in onCreateView; ejercicioNext is used only to name the following exercise
     * in voice prompts.
     */
    String ejercicio,ejercicioNext, desc, gif, video;
    /**
     * Both flags are checked at the start of every onTick; when either is true, that timer cancels
     * itself without touching the screen. The continue button resets both to false, and only left
     * and right set isCanceled to true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last accepted tick, so continue can resume there; it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia23's static fields are copied once here, so changes made to them later do not reach
        // this screen.
        ejercicio = Dia23.ejercicio11;
        desc = Dia23.desc11;
        gif = Dia23.gif11;
        video = Dia23.video11;
        ejercicioNext = Dia23.ejercicio12;

        TextView demoTextView = view.findViewById(R.id.titulo);
        demoTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; starting and stopping its animation is done
        // separately through the GifImageView calls.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals give the info listener fixed copies of the values to put in its intent.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Changes the icon of the ejer11 view and writes a height of 100 pixels into its existing
        // layout params.
        ejer11.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before leaving, so the countdown cancels on its next
        // tick and must be resumed with continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity has to look up these exact extra keys: titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Recuperar el valor de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration in seconds. A non-integer timeSerie makes Integer.parseInt throw
        // NumberFormatException, and the value must not be 0 because onTick divides by duration *
        // 10.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from timeRemaining rather than reusing the paused one,
                // keeping the same 100 ms tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the set. With duration 40, 10000
                            // ms left gives 10000 / 400 = 25, and 39950 ms gives 99 with integer
                            // division.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag takes effect only on the next tick, so the label and bar keep
                            // their last accepted values.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                // The "voz" preference defaults to true, so the prompt is spoken unless the user
                // turned it off.
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The timer is not cancelled directly; its next onTick sees this flag and cancels
                // it.
                isPaused = true; // Set isPaused to true when the timer is paused
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set too, so the old timer stops instead of ticking after P11
                // replaces this fragment.
                isCanceled = true;
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.pausa);
                    String pradd = ejercicio;
                    // The pausa string is spoken followed directly by the current exercise name,
                    // with nothing between them.
                    ttsManager.initQueue(texto+pradd);
                }

                P11 pausepageFragment11 = new P11();
                loadFragment(pausepageFragment11);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.pausa);
                    String pradd = ejercicioNext;
                    ttsManager.initQueue(texto+pradd);
                }

                // Right jumps to P12, the same fragment the countdown's end loads, but without the
                // whistle.
                P12 takemybreakpageFragment12 = new P12();
                loadFragment(takemybreakpageFragment12);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite end from its layout
        // default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Set up after the listeners that call it are registered. Clicks arrive only after
        // onCreateView returns, and the first timer starts below this line.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer spans the whole set, duration * 1000 ms. Its tick logic is the same as
        // the continue button's, sharing the label, bar and timeRemaining.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until the continue button is pressed.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true; // Set isPaused to true when the timer is paused
    }

    private void onCountdownFinish() {
        // Clears the bar, which would otherwise show the last tick's value.
        progressBar.setProgress(0);

        // Verificar si el sonido está activado
        boolean isPitoEnabled = sharedPref.getBoolean("pito", true);
        // "pito" defaults to true, so the whistle sounds unless it was switched off; it plays
        // before the voice prompt is queued.
        if (isPitoEnabled) {
            // reproducir sonido pito
            SoundPool.playWhistle(getContext());
        }

        // Verificar si el sonido está activado
        boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
        if (isSoundEnabled) {
            // reproducir audio pausa
            String texto = getResources().getString(R.string.pausa);
            String pradd = ejercicioNext;
            // Announces the pausa string followed by the name of ejercicio12.
            ttsManager.initQueue(texto+pradd);
        }

        // Mostrar la pausa siguiente después de que el contador haya terminado
        P12 takemybreakpageFragment12 = new P12();
        // After the full countdown, moves on to P12, the same target as the right button.
        loadFragment(takemybreakpageFragment12);
    }

    /**
     * Replaces whatever fragment occupies content_main. getActivity() must be non-null, so this
     * works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction to run on the main thread instead of performing it
        // immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
