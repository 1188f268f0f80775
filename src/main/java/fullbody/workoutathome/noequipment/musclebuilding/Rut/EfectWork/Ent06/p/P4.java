/*
 * Runs the pause countdown for the exercise held in Ent06Act's ...04 fields, in the same way as P3
 * but one step further along. It shows that exercise's name and GIF, counts timePause seconds down
 * on text and a progress bar, and then hands over to M4. The left button leads to M3 and the right
 * button to M4. Timer ticks stop themselves when the isPaused or isCanceled flags shared with the
 * listeners are set, and the continue button restarts counting from timeRemaining with a new
 * timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M4;

public class P4 extends Fragment {

    /**
     * Initialised in onCreateView and then fed spoken cues through initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Read from Ent06Act statics on each view creation; ejercicio0Name holds the ...03 name, which
     * is spoken before moving left to M3.
     */
    String ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from timePause, used for the timer length and as the progress divisor.
     */
    private int duration;
    /**
     * Checked on every tick; setting either flag makes the running timer cancel itself on its next
     * tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated only by ticks that ran; it is 0 before the first tick and sets the length of the
     * timer that continue starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent06Act.ejercicio03;
        ejercicioName = Ent06Act.ejercicio04;
        ejercicioDesc = Ent06Act.desc04;
        ejercicioGif = Ent06Act.gif04;
        ejercicioVideo = Ent06Act.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights indicator ejer4 with the red tint and sets its height to 100 pixels (layout
        // params use pixels, not dp).
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final locals captured by the info listener and passed as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown stays stopped after DetailActCls closes until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textTitulo = view.findViewById(R.id.textPausa);
        textTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String timePause = Ent06Act.timePause;
        // Requires an integer string, or NumberFormatException is thrown; zero would leave the
        // per-tick division by duration * 10 with no divisor.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, "20" gives 20000 ms; the multiplication happens in int before widening to
        // long.
        long timeInMillis = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonz);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so any live timer cancels on its next tick instead of
                // updating views after the swap to M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = ejercicio0Name;
                    ttsManager.initQueue(sonz);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name, then M4 replaces the fragment before the
                    // pause ends.
                    String sonz = ejercicioName;
                    ttsManager.initQueue(sonz);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView imgF = view.findViewById(R.id.continuar);
        imgF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonz);
                }

                gifImageView.startAnimation();
                // Clearing the flags lets only the timer created below update the display; timers
                // that already cancelled do not restart.
                isPaused = false;
                isCanceled = false;

                // For example, if pause was pressed at 7300 ms left, the new timer runs 7300 ms
                // and shows 7 on its first tick.
                long timerInMillis = timeRemaining;

                new CountDownTimer(timerInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Yields the remaining percentage: with duration 20 and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume swaps in M4 with no
                        // whistle or spoken cue.
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Full-length first timer with 100 ms ticks, started as soon as the view is built.
        CountDownTimer mCountDown = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is gated by "pito" and the spoken name by "voz"; both default to
                // true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonz = ejercicioName;
                    ttsManager.initQueue(sonz);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        };
        // Runs once per onCreateView; onStart does not restart it.
        mCountDown.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; counting still waits on the flags and the continue button.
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
        // Makes the live timer cancel at its next tick, so leaving the screen stops the countdown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support fragment
     * manager; this needs the fragment to be attached, and the commit is queued rather than
     * immediate.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
