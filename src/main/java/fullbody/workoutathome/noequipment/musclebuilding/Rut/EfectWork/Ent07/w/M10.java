/*
 * Drives the tenth exercise of the routine as a timed screen. It loads slot 10's name,
 * description, GIF and video from Ent07Act, runs a countdown of Ent07Act.timeSerie seconds, and on
 * finishing moves to a new P11. Unlike the first screen, the left button leaves for P10 while
 * announcing this exercise, and the right button skips ahead to P11. Pause and resume share the
 * isPaused and isCanceled flags and the timeRemaining field: every tick checks the flags, and
 * continuar starts a replacement timer from the stored milliseconds. Voice and whistle cues follow
 * the "voz" and "pito" preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Seconds per series. It is used both for the total time (duration * 1000 ms) and as the
     * divisor that turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String desc, gif, video;
    String ejercicio, ejercicioNext;
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen. continuar resets it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured by the last unpaused tick, and the starting point for the
     * next continuar. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent07Act.ejercicio10;
        desc = Ent07Act.desc10;
        gif = Ent07Act.gif10;
        video = Ent07Act.video10;
        // Slot 11's name is spoken when this screen ends or the right button is used.
        ejercicioNext = Ent07Act.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener to capture. The desc2/gif2/video2 names avoid
        // clashing with the fields.
        String titulo2 = ejercicio;
        String desc2 = this.desc;
        String gif2 = this.gif;
        String video2 = this.video;

        // Uses the ejer10 view rather than ejer1, and sets 100 pixels on its params object.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout boton = (LinearLayout) view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Freezes the GIF and pauses the countdown before opening DetailActCls with this
                // exercise's four values as extras.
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
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Ent07Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a second timer rather than restarting the old one. It resumes from
                // timeRemaining, and its tick and finish logic is the same as the first timer's.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = M10.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 and 9000 ms left, 9000 / 450 = 20 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue unless "voz" has been stored as false.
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
                // Going back both stops the countdown and loads a new P10. The announcement uses
                // this screen's own exercise name, appended directly to the pausa string.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    ttsManager.initQueue(text + ejercicioActual);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skipping ahead stops the timer, announces slot 11's exercise, and loads a new
                // P11 immediately instead of waiting for onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioActual);
                }
                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrors the bar by rotating it 180 degrees.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners read ttsManager only when clicked, which happens after this method
        // returns, so assigning it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown. It starts only after textView and progressBar are assigned, since
        // each tick writes to them.
        long timeRemaining = duration * 1000;
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds, rounded down: 4500 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M10.this.timeRemaining = millisUntilFinished;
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
        // Restarting the fragment resumes only the animation. If onPause ran, the timer waits for
        // continuar.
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
        // Flags a pause so the active timer cancels on its next tick, keeping the last remaining
        // time.
        isPaused = true;
    }

    /**
     * The natural end of the series. It zeroes the bar, whistles if "pito" allows, announces slot
     * 11 if "voz" allows, and replaces this screen with a new P11.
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
        loadFragment(new P11());
    }

    /**
     * Swaps the fragment in R.id.content_main through the host activity's support fragment
     * manager. getActivity() must not be null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
