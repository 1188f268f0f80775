/*
 * Shows one timed exercise using the Dia09 fields numbered 12 (name, description, GIF, video) plus
 * the name numbered 13 for the next exercise, and counts down Dia09.timeSerie seconds.
 * onCreateView wires every control and starts a CountDownTimer whose ticks update the seconds
 * label and a progress bar. Pause, the info panel, both arrows and onPause never stop a timer
 * directly: they set the shared isPaused and isCanceled flags, and each live timer checks them on
 * every tick and cancels itself. Continue starts a fresh timer from timeRemaining. When a count
 * ends, onCountdownFinish plays the optional whistle and speech and loads a new P13 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P13;

public class M12 extends Fragment {
    private TextView contadorTv;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Length of one countdown in seconds; it must be positive because duration * 10 divides the
     * remaining time on every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Read by every live timer on each tick; once either flag is true that timer cancels itself,
     * so setting them is how the count stops.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, so
     * it is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    public M12() {
        // Stays null until onCreateView builds it; clicks and timer callbacks only arrive after
        // that.
        ttsManager = null;
    }


      @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

          // Fixed indices: this screen shows entry 12 and announces entry 13 as the next one.
          ejercicio = Dia09.ejercicio12;
          desc = Dia09.desc12;
          gif = Dia09.gif12;
          video = Dia09.video12;
          ejercicioNext = Dia09.ejercicio13;

          // Inicializar los elementos de la UI.
          TextView exerciseNameTextView = view.findViewById(R.id.titulo);
          exerciseNameTextView.setText(ejercicio);

          gifImageView = view.findViewById(R.id.gifImageView);
          Glide.with(this).load(gif).into(gifImageView);

          // Final copies captured by the info listener's anonymous class.
          final String titu = ejercicio;
          final String des = desc;
          final String g = gif;
          final String v = video;

          ImageView imagen = view.findViewById(R.id.ejer12);
          imagen.setImageResource(R.drawable.ic_tool_8);
          // Layout params height is in pixels and is set before the view is first laid out.
          imagen.getLayoutParams().height = 100;

          LinearLayout descripcion = view.findViewById(R.id.info);
          descripcion.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view2) {
                  gifImageView.stopAnimation();

                  // Stops the count at its next tick while the detail screen is open; onPause also
                  // sets this flag, so it stays stopped on return until continue is pressed.
                  isPaused = true;

                  // The exercise data travels under the four extra keys titulo, desc, gif and
                  // video.
                  Intent ii = new Intent(getContext(), DetailActCls.class);
                  ii.putExtra("titulo", titu);
                  ii.putExtra("desc", des);
                  ii.putExtra("gif", g);
                  ii.putExtra("video", v);
                  startActivity(ii);

              }
          });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

          // parseInt throws NumberFormatException if timeSerie is not a whole number, before any
          // timer starts.
          duration = Integer.parseInt(Dia09.timeSerie);

        ImageView stopButton = view.findViewById(R.id.continuar);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer run; timers cancelled earlier stay
                // cancelled, so this one takes over from timeRemaining.
                isPaused = false;
                isCanceled = false;
                // Continue the countdown timer from where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            contadorTv.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 40 the full count is 40000 ms, and at
                            // 30000 ms left rate = 30000 / 400 = 75.
                            int rate = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(rate);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts count as on when the 'voz' preference was never saved.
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
                // The running timer sees this within one 100 ms tick, cancels itself and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar de Fragment
                isPaused = true;
                // isCanceled makes the old timer stop at its next tick, so it neither updates
                // views nor reaches onCountdownFinish after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String caption1 = getResources().getString(R.string.pausa);
                    String caption2 = ejercicio;
                    // The resource text and the name are joined with no separator; the left arrow
                    // announces the current exercise, the right arrow the next.
                    ttsManager.initQueue(caption1 + caption2);
                }
                // A new instance is created each time, so no state carries over.
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar de Fragment
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String caption1 = getResources().getString(R.string.pausa);
                    String caption2 = ejercicioNext;
                    ttsManager.initQueue(caption1 + caption2);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the other side as the value falls.
        progressBar.setRotation(180);
        contadorTv = view.findViewById(R.id.timer);

        // Built after the listeners are set but before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run counts duration * 1000 ms, ticking every 100 ms; the continue listener repeats
        // the same tick logic.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    contadorTv.setText(String.valueOf(millisUntilFinished / 1000));
                    int rate = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(rate);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here is what makes pause and navigation take effect; the flag
                    // check alone would only skip updates.
                    this.cancel();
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
        // Restarts the GIF whenever the fragment becomes visible, even while isPaused keeps the
        // count stopped.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is paused
        // Leaving the screen, including opening the detail activity, halts the count; only
        // continue clears this flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick may have left it above 0.
        progressBar.setProgress(0);

        // The whistle counts as on when 'pito' was never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text =  getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            text += ejer;
            ttsManager.initQueue(text);
        }

        // Advances to a new P13, the same target as the right arrow.
        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // new fragment takes over R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
