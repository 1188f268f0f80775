/*
 * Shows the countdown rest screen that comes before exercise 14 of this day: it previews that
 * exercise, announces it, and hands over to M14 when the pause runs out. onCreateView reads the
 * exercise texts and the pause length from static fields of Dia05ActTime, wires the info, pause,
 * previous, next and continue buttons, and starts a countdown of timePause seconds. The handlers
 * and the timers share the isPaused and isCanceled flags and the timeRemaining field. A tick that
 * finds either flag set cancels its own timer, and continue builds a fresh timer from the last
 * stored remainder. Every route off the screen goes through loadFragment, which swaps this
 * fragment out of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken only when going back; the other
     * four describe exercise 14, the one shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Pause length in whole seconds. It sets the initial timer length and is the base of the
     * progress percentage.
     */
    private int duration;
    /**
     * Set by info, pause, navigation and onPause. A timer does not stop at once; it only notices
     * the flag on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through previous or next, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05ActTime.ejercicio13;
        ejercicioName = Dia05ActTime.ejercicio14;
        ejercicioDesc = Dia05ActTime.desc14;
        ejercicioGif = Dia05ActTime.gif14;
        ejercicioVideo = Dia05ActTime.video14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        int iconResourceId = R.drawable.ic_ejercicios;
        ejer14.setImageResource(iconResourceId);
        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer14.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // Only the height is changed, to 100 raw pixels with no density scaling, by mutating the
        // view's existing LayoutParams object.
        int widthInPixels = 100; // Establece el alto deseado en píxeles
        ViewGroup.LayoutParams layoutParams14 = ejer14.getLayoutParams();
        layoutParams14.height = widthInPixels;


        // Local copies captured by the anonymous info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; the user must press
                // continue to resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia05ActTime.timePause;
        // Throws NumberFormatException if timePause is not an integer string. A value of 0 would
        // make the tick's progress division divide by zero.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue text.
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        final long startTime = duration * 1000; // Total time in milliseconds
        long interval = 100; // Interval for updating the progress bar (milliseconds)



        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // The running timer is not stopped here: it sees isPaused on its next tick and
                // cancels itself, leaving timeRemaining at the last stored value.
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so a countdown that is still running cancels on its next tick
                // rather than navigating on its own later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }


                // Goes back to the previous exercise, M13.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and goes straight to exercise 14.
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Snapshot of the stored remainder. For example, pausing at 12400 ms makes the new
                // timer run 12400 ms. If no tick has stored a value yet, this is 0.
                final long timeRemaining = P14.this.timeRemaining;

                // Unlike the initial timer, this one's onFinish plays no whistle and speaks
                // nothing; it only loads M14.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is still taken against the full pause, not this
                            // timer's shorter start. With a 30 s pause and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Keeps the remainder current so that a later pause and continue
                            // resumes from here.
                            P14.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragmentExercise14 = new M14();
                        loadFragment(fragmentExercise14);
                    }
                };
                countDownTimer.start();
            }
        });


        //Codigo este disparado cuando acaba de hacer la acción un CountDownTimer
        //El objetivo de este código es programar una tarea que se ejecute después de un determinado período de tiempo.

        CountDownTimer countDownTimer = new CountDownTimer(startTime, interval) {
            // Initial countdown over the full pause, ticking every 100 ms. It reaches onFinish
            // only if neither flag is ever set during a tick.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds shown are floored: 15999 ms displays 15, and the final second
                    // displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 45 s pause, the bar starts at 45000 / 450 = 100 and reads 50 at 22500
                    // ms.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate percentage
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelling from inside its own tick ends this timer; continue builds a new
                    // one from timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                //Si el sonidos de "pito" esta activo que pite cuando acabe de ejecutar todo el starTime

                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" defaults to true, so the whistle sounds unless it is disabled.
                    SoundPool.playWhistle(getContext());
                }
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to start.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before this screen is replaced.
                progressBar.setProgress(0); // Reset progress bar

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        };
        // Started after every listener is wired, so the flags they set are already in place.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continue is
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
        // Leaving the foreground pauses the countdown the same way the pause button does, so it
        // cancels on its next tick.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager.
     * replace drops this fragment from content_main, and commit schedules that change to run
     * later.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction;
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
