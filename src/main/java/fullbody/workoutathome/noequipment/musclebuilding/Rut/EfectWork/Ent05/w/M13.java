/*
 * Runs the page for the thirteenth exercise: it reads its name, description, GIF and video from
 * Ent05Act, plays the GIF and counts down Ent05Act.timeSerie seconds, then whistles, announces
 * exercise fourteen and replaces itself with P14. A CountDownTimer ticking every 100 ms updates
 * the timer text and progress bar. It stores what is left in timeRemaining and cancels itself once
 * isPaused or isCanceled is set. Continue builds a new timer from timeRemaining, while the arrows
 * raise both flags and load P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by whichever timer is running. isCanceled is raised only when an arrow
     * leaves the page, and continue resets both flags.
     */
    private boolean isPaused = false,isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Updated only on ticks taken while neither flag is set, so it can lag the moment of pausing
     * by up to one 100 ms interval.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per set. Zero would make the divisor duration * 10 zero in onTick.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc, gif,ejercicioNext;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once here from the static fields; later reassignments in Ent05Act do not change
        // this page.
        ejercicio=Ent05Act.ejercicio13;
        desc=Ent05Act.desc13;
        gif=Ent05Act.gif13;
        video=Ent05Act.video13;
        ejercicioNext=Ent05Act.ejercicio14;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        // Only the ejer13 image of the shared layout is restyled here. M12 and M14 each touch
        // their own numbered image instead.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused before the detail activity opens, so it cannot finish in
                // the background; continue restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
        // onCreateView then fails.
        duration = Integer.parseInt(Ent05Act.timeSerie);
        ImageView ic_continuar = (ImageView) view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duration. Any earlier timer has
                // already cancelled itself after seeing a flag.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, the starting 45000 ms gives 45000 / 450 = 100, and
                            // 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancellation happens inside the timer, on the first tick that sees a
                            // flag, not at the moment the button is pressed.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice preference defaults to true when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView ic_pausa = (ImageView) view.findViewById(R.id.pausa);
        ic_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this on its next tick and cancels, leaving
                // timeRemaining for continue.
                isPaused = true;
            }
        });
        ImageView ic_left = (ImageView) view.findViewById(R.id.left);
        ic_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags before replacing the page stops the old timer from calling
                // onCountdownFinish and loading P14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercici=ejercicio;
                    text=text+ejercici;
                    ttsManager.initQueue(text);
                }
                // Speaks this exercise's name and loads P13.
                loadFragment(new P13());
            }
        });
        ImageView ic_right = (ImageView) view.findViewById(R.id.right);
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String next=ejercicioNext;
                    text=text+next;
                    ttsManager.initQueue(text);
                }
                // Same destination as when time runs out, without the whistle.
                loadFragment(new P14());
            }
        });

        // Found before the first timer starts, because onTick sets these views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Listeners registered above use ttsManager, which is safe because no click can arrive
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duration in milliseconds: 45 seconds gives 45000 ms, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else { cancel();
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
        // The GIF follows the start/stop lifecycle, but the countdown is not restarted here.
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
        // After returning to this page the set stays stopped until continue is pressed, because
        // the timer cancels on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, since the final tick may have left a small value showing.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless it has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String next=ejercicioNext;
            text=text+next;
            ttsManager.initQueue(text);
        }
        loadFragment(new P14());
    }
    /**
     * Needs an attached fragment, since getActivity() supplies the fragment manager. commit()
     * schedules the replacement of content_main rather than running it at once.
     */
    public void loadFragment(Fragment loadingFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, loadingFragment);
        transaction.commit();
    }
}
