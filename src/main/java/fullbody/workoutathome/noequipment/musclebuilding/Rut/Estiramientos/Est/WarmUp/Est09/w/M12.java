/*
 * Runs one timed exercise step. onCreateView loads this step's title, description, GIF and video,
 * and the next step's title, from static WaEnt09 fields, puts them on screen, and starts a
 * countdown of WaEnt09.timeSerie seconds. Shared state between the timers and the buttons is
 * isPaused, isCanceled and timeRemaining. Pause merely sets a flag, and the running timer cancels
 * itself at its next tick after noticing it. Continue starts another timer from the saved
 * remaining time. On timeout, or when an arrow is tapped, the step optionally speaks and whistles
 * based on preferences, then replaces itself with P12 or P13 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P13;

public class M12 extends Fragment {
    /**
     * Assigned from WaEnt09 in onCreateView. ejercicioNext is used only for the forward
     * announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds from WaEnt09.timeSerie; it also sets the progress divisor.
     */
    private int duration;
    /**
     * Initialised late in onCreateView. Click handlers use it, and they cannot fire before that
     * method returns.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Each tick of any timer reads it, and the timer
     * cancels when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer left running halts once the fragment has been replaced;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the latest unpaused tick. Continue resumes from this, not from the
     * start.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Suffix 12 fields belong to this step and ejercicio13 to the next; they are read once, so
        // later changes to WaEnt09 do not show here.
        ejercicio = WaEnt09.ejercicio12;
        desc = WaEnt09.desc12;
        gif = WaEnt09.gif12;
        video = WaEnt09.video12;
        ejercicioNext = WaEnt09.ejercicio13;

        TextView titu = (TextView) view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads into the view that this class starts and stops animating.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Locals captured by the info listener, holding the values just read.
        String titu2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String vid2 = video;

        //======ICONO DEL INFO
        ImageView infoIcon = view.findViewById(R.id.ejer12);
        infoIcon.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels on the layout params; the view is not attached yet, so the first
        // layout pass applies it.
        infoIcon.getLayoutParams().height = 100;

        //======IR A VENTANA INFO
        LinearLayout infoo = (LinearLayout) view.findViewById(R.id.info);
        // The info screen leaves isPaused set, so after returning the countdown waits for
        // continue.
        infoo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-integer timeSerie, and view creation
        // stops.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        //======BOTÓN CONTINUAR
        ImageView contin = (ImageView) view.findViewById(R.id.continuar);
        // Continue resets both flags and starts a new timer from timeRemaining; no earlier timer
        // is held.
        contin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are floored, so 44999 ms left is shown as 44.
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // Worked example: with duration 45 the divisor is 450, so 9000 ms left
                            // gives 20 and 45000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // When "voz" has never been stored it reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        //======BOTÓN DE PAUSA
        ImageView bpausa = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag changes; the timer cancels itself on its next tick, and that tick does not
        // update timeRemaining.
        bpausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        //======BOTÓN IR A LA IZQUIERDA
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Back arrow: speaks the pausa text directly followed by this step's title, then shows a
        // new P12.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String joiner = ejercicio;
                    ttsManager.initQueue(message + joiner);
                }
                loadFragment(new P12());
            }
        });

        //======BOTÓN IR A LA DERECHA
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Forward arrow: speaks ejercicioNext and shows P13. isCanceled makes the current timer
        // cancel on its next tick.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String rightNext = ejercicioNext;
                    ttsManager.initQueue(message + rightNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees; its input still runs from 0 to 100, as computed in onTick.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Set before the first timer starts, since its onTick and onCountdownFinish use these
        // objects.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Temporizador anillo progresivo
        int timeSerieMillis = duration * 1000;
        // Begins when the view is created, from duration times 1000 ms; for example, 45 s gives
        // 45000. The tick logic is the same as in the continue timer.
        new CountDownTimer(timeSerieMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Método que se llama cuando el fragment se convierte en visible
    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // Animación de gif cuando el fragment se convierte en visible
        gifImageView.startAnimation();
    }

    // Método que se llama cuando el fragment se convierte en invisible
    @Override
    public void onStop() {
        super.onStop();
        // Animación de gif cuando el fragment se convierte en invisible
        gifImageView.stopAnimation();
    }

    // Método que se llama cuando el fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        // Animación de gif cuando el fragment se pausa
        gifImageView.stopAnimation();
        // Pausing alongside the host stops the countdown, so onCountdownFinish cannot run in the
        // background.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish. It zeroes the ring, whistles if "pito" is true (its
     * default), announces the next title if "voz" is true, then goes to P13, matching the forward
     * arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String rightNext = ejercicioNext;
            ttsManager.initQueue(message + rightNext);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces the content_main fragment and commits. getActivity is used without a check, so the
     * fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
