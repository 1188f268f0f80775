/*
 * Runs the rest countdown before the thirteenth exercise of Dia11, showing its name and gif and
 * speaking cues, then replaces itself with M13. Both timers read the shared isPaused and
 * isCanceled flags on each tick and cancel themselves once either is set. timeRemaining holds the
 * last ticked value, and the continue button starts a new timer from that value. The left arrow
 * returns to M12 and the right arrow jumps to M13; both mark the countdown cancelled first. The
 * "voz" and "pito" preferences gate speech and the whistle and are on unless set false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M13;

public class P13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest taken from Dia11.timePause; scaled by 10 to turn milliseconds into a 0–100
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name names exercise twelve, announced when going back; the remaining fields belong
     * to exercise thirteen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    /**
     * Never cleared by pausing, so continue resumes from the last tick; stays 0 if no tick has
     * happened yet.
     */
    private long timeRemaining = 0; // Variable para realizar un seguimiento del tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflaterLocal, ViewGroup containerLocal, Bundle savedInstanceStateLocal) {
        View view = inflaterLocal.inflate(R.layout.fragment_clase_ejercicio_pause, containerLocal, false);

        //////////////////////////////////////////////////NOMBRE DE EJERCICIOS//////////////////////////////
        ejercicio0Name = Dia11.ejercicio12;
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;

        TextView textViewNameEjercicio = view.findViewById(R.id.titulo);
        textViewNameEjercicio.setText(ejercicioName);

        //get gifView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Asynchronous load; the animation itself is toggled by the lifecycle methods and button
        // handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icon
        ImageView ic = view.findViewById(R.id.ejer13);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed height of 100 set before layout, so the first measure uses it without a relayout
        // request.
        ic.getLayoutParams().height = 100;

        // Local copies frozen at creation time and used as the extras for the detail activity.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; returning does not resume it until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Launch the new activity
                startActivity(intent);
            }
        });

        //////////////////////////////////////////////////PAUSE TEXT Y NOMBRE DE EJERCICIOS//////////////////////////////
        TextView pauseTextView = view.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        /// SHARED PREFERENCES/////////////////////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill shrink from the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Throws NumberFormatException when timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia11.timePause);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int arithmetic before widening: 20 s gives 20000 ms.
        long durationInMilliseconds = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough; the timer cancels itself at its next tick and keeps
                // timeRemaining as it was.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop whichever timer is running before M12 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M12());
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Jumping ahead announces exercise thirteen and shows it without waiting for the
                // rest to end.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M13());
            }
        });
        //////////////////////////////////////////MANEJAR COUNTDOWN////////////////////////////////////////////
        ImageView imageViewBtn = view.findViewById(R.id.continuar);
        imageViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // Clearing both flags lets the new timer's ticks run; the old timer has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz2);
                }
                gifImageView.startAnimation();

                // Paused with 8300 ms left, the new timer counts down those 8.3 s and not the full
                // rest.
                long currentTimeRemaining = timeRemaining;

                new CountDownTimer(currentTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining fraction as a percentage: a 20 s rest at 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() { // call after finish

                    // Reaching zero after a resume switches silently, with no whistle and no
                    // spoken name.
                    loadFragment(new M13());
                    }
                }.start();

            }
        });

        //////////////////////////////////////////MANEJAR COUNTDOWN////////////////////////////////////////////
        CountDownTimer cTimer = new CountDownTimer(durationInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer seconds, rounded down, so 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set the progress value
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // No outside reference to this timer exists, so its own cancel on a flagged
                    // tick is how pausing and navigation stop it.
                    cancel();
                }
            }

            // Plays the whistle, then queues the exercise name, then moves on to M13.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz3 = ejercicioName;
                    ttsManager.initQueue(voz3);
                }
                // Empties the bar, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        cTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown stays paused until continue is pressed.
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
        // Pauses the countdown when the fragment leaves the foreground, the same as tapping pause.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, because the manager comes from getActivity(); replace drops
        // this fragment from content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
