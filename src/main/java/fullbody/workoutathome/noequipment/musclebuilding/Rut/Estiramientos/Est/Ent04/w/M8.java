/*
 * Shows exercise 08 of WEnt04 in the shared exercise layout and times it for timeSerie seconds.
 * The buttons and lifecycle callbacks only set isPaused and isCanceled. Whichever timer is running
 * reads those flags each 100 ms and cancels itself once either is set. timeRemaining keeps the
 * last ticked value so the continue button can build a new timer from it. Leaving by either arrow
 * raises both flags first, so the old timer stops before the next screen takes over.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P9;

/**
 * Runs the timed screen for exercise 08 of WEnt04. A countdown of timeSerie seconds runs once,
 * then the fragment moves on to P9; the arrows can also jump to P8 or P9.
 */
public class M8 extends Fragment {

    /**
     * Read from WEnt04 in onCreateView; ejercicioNext names exercise 09 in the cue spoken when
     * moving forward.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created after the click listeners are attached, yet before any click can arrive, so the
     * listeners always find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last accepted tick; 0 until the first tick, and up to one
     * 100 ms tick behind the moment of pausing.
     */
    private long timeRemaining = 0;

    // Declare an instance variable to store the initial value of timeSerie
    private int duration;
    /**
     * Read on every cue, so changes to "voz" or "pito" apply to the next cue without recreating
     * the screen.
     */
    private SharedPreferences sharedPref;

    /**
     * The system recreates fragments through this no-argument constructor, so all data is read
     * from WEnt04 in onCreateView rather than passed in.
     */
    public M8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 08 is this exercise and 09 the one named when moving forward.
        ejercicio = WEnt04.ejercicio08;
        desc = WEnt04.desc08;
        gif = WEnt04.gif08;
        video = WEnt04.video08;
        ejercicioNext = WEnt04.ejercicio09;

        // Set the title of the exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //cargar el gif con GIFImageView
         gifImageView = view.findViewById(R.id.gifImageView);
         Glide.with(this)
                .load(gif)
                .into(gifImageView);


        //cargar el resource del equipment
        ImageView equipment = view.findViewById(R.id.ejer8);
        equipment.setImageResource(R.drawable.ic_tool_8);
        // Set height of the equipment image
        equipment.getLayoutParams().height = 100; // set height to 100 pixels

        // The info panel pauses the GIF and the timer before opening DetailActCls with the extras
        // titulo, desc, gif and video; onStart restarts only the GIF on return.
        LinearLayout boton_info = view.findViewById(R.id.info);
        boton_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a whole number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(WEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its first tick is not
                // rejected.
                isPaused = false;
                isCanceled = false;

                // The paused timer has already cancelled itself, so a new one runs for the saved
                // remainder.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example with timeSerie 40: the divisor is 400, so 40000 ms left gives
                        // 100, 20000 gives 50, and the label shows 19 at 19999 ms by truncation.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Smoothly animate circular progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside onTick lets any flag change take effect within one
                            // 100 ms tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "continue" cue plays unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });


        // establecer el evento click para el ImageView "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                // Only the flag is set; the timer sees it on its next tick.
                isPaused = true;

            }
        });

        // establecer el evento click para el ImageView "left"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before navigating makes the timer cancel itself instead of
                // running on behind P8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // The cue joins the pause text with this screen's own exercise name,
                    // ejercicio, not the next one.
                    mensaje = mensaje + ejercicio;
                    ttsManager.initQueue(mensaje);
                }

                Fragment nuevoFragmento = new P8();
                loadFragment(nuevoFragmento);

            }
        });

        // establecer el evento click para el ImageView "right"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flag handling as the left arrow, so the timer cancels itself before P9 is
                // shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Pause text and next exercise name are concatenated directly, with no
                    // separator.
                    mensaje = mensaje + ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }

                Fragment nuevoFragmento = new P9();
                loadFragment(nuevoFragmento);

            }
        });

        // Initialize the circular progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados
        // Label receives whole seconds left on each accepted tick.
        textView = view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long millis = duration * 1000;
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Smoothly animate circular progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer once any screen action or onPause has set a flag.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to view, restarting the GIF but not the countdown.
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
        // The flag makes the timer cancel itself on its next tick; the user resumes with the
        // continue button.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero without being cancelled. The whistle and voice follow the
     * "pito" and "voz" settings, both on by default. The screen then always advances to P9.
     */
    private void onCountdownFinish() {
        // Reset the progress bar

        progressBar.setProgress(0);

        // Whistle, then voice cue, then navigation; the settings default to true when never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje = mensaje + ejercicioNext;
            ttsManager.initQueue(mensaje);
        }

        Fragment nuevoFragmento = new P9();
        loadFragment(nuevoFragmento);

    }



    public void loadFragment(Fragment fragment) {
        // replace the content frame with the new fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Replaces whatever is in content_main without a back-stack entry, so Back does not return
        // to this screen.
        ft.replace(R.id.content_main,fragment);

        ft.commit();
    }
}
