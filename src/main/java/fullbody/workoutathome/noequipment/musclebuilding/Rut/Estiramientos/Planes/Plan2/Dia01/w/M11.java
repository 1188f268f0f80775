/*
 * Runs one timed exercise screen for the entries Dia01 stores under 11, using ejercicio12 as the
 * name announced next. The fragment loads the exercise GIF and counts down Dia01.timeSerie seconds
 * on a text view and a mirrored progress bar. Pausing, opening details and onPause set isPaused,
 * which makes the active timer cancel itself at its next tick. continuar builds a new timer from
 * timeRemaining. The left button replaces this fragment with a new P11; the right button and a
 * finished countdown replace it with a new P12, each after an optional voice cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds parsed from Dia01.timeSerie. Both countdowns and the progress
     * calculation depend on it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia01's static fields in onCreateView. The left button speaks ejercicio, and the
     * right button and finish speak ejercicioNext.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Polled on each tick. When it is true, the tick cancels its timer instead of updating the
     * screen, so a pause lands at the next tick. Only continuar resets it.
     */
    private boolean isPaused = false;
    /**
     * Set before replacing this fragment so its running timer stops instead of updating views that
     * are being removed.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last active tick, used as the length of the timer continuar
     * starts. Its value is 0 until a tick has happened.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio11;
        desc = Dia01.desc11;
        gif = Dia01.gif11;
        video = Dia01.video11;
        ejercicioNext = Dia01.ejercicio12;

        final TextView workoutName = view.findViewById(R.id.titulo);
        workoutName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF view is filled by Glide from the gif string. Its animation is started and
        // stopped by lifecycle callbacks and button presses.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener captures to fill the detail intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView tool1 = view.findViewById(R.id.ejer11);
        tool1.setImageResource(R.drawable.ic_tool_8);
        // Sets the R.id.ejer11 icon to 100 px tall, since layout-param height is in pixels.
        tool1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details pauses the countdown. Because isPaused remains true afterwards,
                // the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent si = new Intent(getContext(), DetailActCls.class);
                si.putExtra("titulo", titu);
                si.putExtra("desc", des);
                si.putExtra("gif", g);
                si.putExtra("video", v);
                startActivity(si);
            }
        });


        sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie is not an integer string. For example, "20"
        // means 20 seconds.
        duration = Integer.parseInt(Dia01.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and creates a new timer from timeRemaining, because the
                // earlier one cancelled itself. Example: with 5600 ms saved, the display resumes
                // at 5.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Retomar el temporizador desde el lugar donde se detuvo
                // Reanudar el temporizador desde el tiempo restante
                long timer = timeRemaining;
                CountDownTimer timeRemainingTimer = new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished
                                    / 1000));
                            // This is the same percent-left calculation. With duration 20 and 5600
                            // ms left, 5600 / 200 = 28.
                            int progress =
                                    (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El temporizador de cuenta regresiva ha terminado
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue only when "voz" is on, which getBoolean treats as true if
                // the key was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the pause flag only. The timer cancels on its next tick and keeps
                // timeRemaining from its previous tick.
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the timer on its next tick, speaks R.string.pausa followed directly by
                // this fragment's own exercise name, and shows a new P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text + ejer);
                }
                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer the same way as the left button, announces the next exercise,
                // and shows a new P12, just as a completed countdown would.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text + ejer);
                }
                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });

        // The bar and timer text must be set before the countdown starts, because each tick
        // updates them. A 180-degree rotation mirrors the bar, so it empties from the opposite
        // end.
        progressBar = view.findViewById(R.id.progressBar);
        // Utiliza el método de rotación para girar el ProgressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners. That is enough, because a click can only arrive once
        // onCreateView has finished.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración total en milisegundos
        long timer = 1000 * duration;

        // Inicia el temporizador de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            // Initial countdown of duration seconds, started directly from onCreateView with a
            // tick interval argument of 100.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated, so 19990 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining, because duration*10 equals total milliseconds divided
                    // by 100. With duration 20, 20000 / 200 = 100 at the start and 10000 / 200 =
                    // 50 at the midpoint.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF animation only. The timer is not resumed here.
        super.onStart();
        // El fragmento se vuelve visible, inicia la animación.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no es visible, detén la animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground, through the same flag the
        // pause button uses.
        isPaused = true;
    }

    /**
     * Sets the bar to 0, whistles if "pito" allows, and speaks R.string.pausa plus ejercicioNext
     * if "voz" allows, with both defaulting to true. It then replaces this fragment with a new
     * P12.
     */
    private void onCountdownFinish() {
        // Establece el progreso a 0 al finalizar el temporizador
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }
        // Redirige a otro fragmento
        Fragment newFragment = new P12();

        loadFragment(newFragment);
    }

    /**
     * Puts the given fragment into the host activity's R.id.content_main, so getActivity() must be
     * non-null when this runs. The transaction is not on the back stack, so Back skips it, and
     * commit takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
