/*
 * Runs one timed exercise screen of a stretching day. It reads exercise 8's title, description,
 * GIF and video, plus exercise 9's name, from static fields on Dia14, shows them, and starts a
 * countdown of Dia14.timeSerie seconds once the view is built. The running timer and the click
 * handlers share the isPaused, isCanceled and timeRemaining fields. A handler only raises a flag,
 * and the timer cancels itself on its next 100 ms tick. Continue starts a fresh timer from the
 * last saved time. When the countdown ends, or on an arrow press, the fragment replaces itself in
 * content_main with P8 or P9, optionally with a whistle and spoken text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P9;

public class M8 extends Fragment {

    /**
     * Copied from Dia14 on every onCreateView. ejercicioNext is spoken only when the screen moves
     * on to P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in whole seconds, and also the base of the progress calculation in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The live timer checks this flag on every tick. Only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting value for the timer that
     * continue creates. It stays 0 until the first timer has ticked.
     */
    private long timeRemaining =0;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio08;
        desc = Dia14.desc08;
        gif = Dia14.gif08;
        video = Dia14.video08;

        ejercicioNext = Dia14.ejercicio09;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies exist so the anonymous info listener can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerUnity = view.findViewById(R.id.ejer8);
        ejerUnity.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams paramsImage = ejerUnity.getLayoutParams();
        // The params are changed in place without a relayout. This takes effect at the first
        // layout, because the view was inflated unattached and is not yet laid out.
        paramsImage.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Returning does not resume it;
                // the user has to press continue.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        // Obtener la referencia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia14.timeSerie);

        // Get the ImageView for the start button
        ImageView startButton = view.findViewById(R.id.continuar);

        // Set a click listener for the start button
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not from the full duration. The earlier timer has
                // already cancelled itself on the tick after the pause flag was set.
                long newDuration = timeRemaining;
                new CountDownTimer(newDuration, 100) {
                    @Override public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the time left onto 0 to 100. With duration 30, 30000 ms gives
                            // 30000 / 300 = 100, and 15000 ms gives 50. The long division drops
                            // any remainder.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // A pause or cancel takes effect here rather than in the handler, so
                            // the timer can fire one more 100 ms interval after the flag is
                            // raised.
                            cancel();
                        }
                    }
                    @Override public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // If the voz preference has never been stored, it counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The pause button leaves isCanceled alone. Either flag alone makes the next tick
                // cancel the timer.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer on its next tick, before this fragment is
                // replaced by P8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // Going back announces the current exercise's name, not the next one.
                    ttsManager.initQueue(text + name);
                }

                loadFragment(new P8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }

                loadFragment(new P9());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the bar's fill direction, so it drains from the other side as
        // progress falls.
        progressBar.setRotation(180);

        // Obtener referencia al objeto TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTSManager
        ttsManager = new TTSManager();
        // The manager is created after the listeners are wired. The handlers read the field at
        // click time, and no click can arrive before the view is returned, so it is already set
        // when they run.
        ttsManager.init(getContext());


        // Create a new CountDownTimer object with a duration of [duration] seconds and a tick
        // interval of 100 ms
        long newDuration = duration * 1000;
        // This first timer starts only after progressBar and textView are assigned above, because
        // onTick writes to both.
        new CountDownTimer(newDuration, 100) {
            @Override public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            @Override public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays as isPaused left it.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        // Leaving the screen pauses the timer through the shared flag, and it waits for continue
        // on return.
        gifImageView.stopAnimation();

        // Set isPaused to true if the fragment is paused
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, whistles if pito is on (default true),
     * speaks the pause phrase with the next exercise's name, then moves to P9.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }

        // Load the next fragment in the workout plan
        loadFragment(new P9());
    }

    /**
     * Replaces whatever occupies content_main, which ends this screen. getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
