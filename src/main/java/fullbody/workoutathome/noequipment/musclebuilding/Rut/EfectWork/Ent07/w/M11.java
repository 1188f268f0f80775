/*
 * Runs the eleventh exercise as a timed screen. It takes slot 11's data from Ent07Act's static
 * fields, shows its title and GIF, and counts down Ent07Act.timeSerie seconds before replacing
 * itself with a new P12. The left button returns to a new P11 and the right one jumps to a new
 * P12, and both stop the countdown first. Pausing relies on flags read by each tick plus a saved
 * timeRemaining, which continuar feeds to a newly created timer. Speech and whistle depend on the
 * "voz" and "pito" preferences, both treated as true when missing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Duration of one series in seconds. For example, 20 gives a 20000 ms countdown and a progress
     * divisor of 200.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String desc, video, gif;
    String ejercicio, ejercicioNext;
    private boolean isPaused = false;
    /**
     * Marks that a navigation button is leaving the screen. Like isPaused, it makes the next tick
     * cancel the timer, and continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick. A later continuar resumes from it, and it is still 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 11 is shown here, and slot 12's name is announced on leaving forward.
        ejercicio = Ent07Act.ejercicio11;
        desc = Ent07Act.desc11;
        gif = Ent07Act.gif11;
        video = Ent07Act.video11;
        ejercicioNext = Ent07Act.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener. Renamed so they do not shadow the desc, gif and video
        // fields.
        String titulo2 = ejercicio;
        String desc2 = this.desc;
        String gif2 = this.gif;
        String video2 = this.video;

        // The ejer11 icon gets a height of 100 pixels written into its params object.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer11);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout boton = (LinearLayout) view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown. The
                // title, description, GIF and video travel as extras.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie has to parse as an int, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Ent07Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press creates a new timer seeded with timeRemaining. The timer halted by a
                // flag is never reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = M11.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For example, with duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue when "voz" is absent or true.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stepping back halts the countdown, speaks the pausa string followed by this
                // exercise's own name, and loads a new P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    ttsManager.initQueue(text + ejercicioActual);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stepping forward halts the countdown, announces slot 12's name, and loads a new
                // P12 without waiting for onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioActual);
                }
                loadFragment(new P12());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Assigned here, late in the method. The listeners above use ttsManager only on clicks,
        // and those come after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Launches the first countdown at full length. The views each tick writes to have already
        // been looked up.
        long timeRemaining = duration * 1000;
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 999 ms left displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M11.this.timeRemaining = millisUntilFinished;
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
        super.onStart();
        // The GIF restarts, but a countdown paused by onPause stays halted until continuar.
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
        // Pausing the fragment sets isPaused, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It clears the bar, plays the whistle if "pito" is on, announces
     * slot 12 if "voz" is on, then moves to a new P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioActual = ejercicioNext;
            ttsManager.initQueue(text + ejercicioActual);
        }
        loadFragment(new P12());
    }

    /**
     * Commits a replace of R.id.content_main in the host activity. This needs getActivity() to be
     * non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
