/*
 * Runs one timed exercise screen: it takes the name, description, GIF and video for exercise 15
 * from static fields of Ent06Act and counts down Ent06Act.timeSerie seconds. The countdown updates
 * the timer text and progress bar every tick. Pause, info and onPause set isPaused, and the
 * running timer then cancels itself on its next tick. Continue starts a fresh timer from
 * timeRemaining. The left arrow leaves for P15. When the countdown ends, the screen plays an
 * optional whistle, speaks an optional cue and replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String gif;
    String video;
    String desc;
    /**
     * Stays null until the end of onCreateView; the listeners that use it can only run after the
     * view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; any click that sets it makes the running timer cancel itself at its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow; Continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; Continue resumes from here, so it stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Length of the exercise in whole seconds; the tick code also uses it to scale the bar.
     */
    private int duration ;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields, so Ent06Act must fill them before this view is created.
        ejercicio = Ent06Act.ejercicio15;
        desc = Ent06Act.desc15;
        gif = Ent06Act.gif15;
        video = Ent06Act.video15;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Gives this exercise's marker slot the icon and a 100-pixel height before the first
        // layout pass.
        ImageView drawable = view.findViewById(R.id.ejer15);
        drawable.setImageResource(R.drawable.ic_tool_8);
        drawable.getLayoutParams().height = 100;

        LinearLayout btnDialog = view.findViewById(R.id.info);

        // Final copies of the values as they stand now; the detail screen gets these even if the
        // fields change later.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening details pauses the workout; after returning, the user must press
                // Continue.
                gifImageView.stopAnimation();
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
        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                long milisegundos = timeRemaining;
                new CountDownTimer(milisegundos, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer seconds, truncated: 12,900 ms left shows "12".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: duration 30 and 12,000 ms left give 12000 / (30*10) = 40;
                            // integer division drops any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only running ticks store the time, so a cancelled tick leaves the
                            // last shown value for Continue.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @SuppressLint("SetTextI18n")

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues are on unless the "voz" preference was saved as false.
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here; it stops at its next tick, and timeRemaining
                // keeps its last value.
                gifImageView.stopAnimation();
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer cannot tick again before the fragment is
                // replaced.
                isCanceled = true;
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio ;
                    // Speaks the pausa string followed by this exercise's name.
                    ttsManager.initQueue(part1+part2);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden, so the left arrow and the countdown ending are the only ways to leave this
        // screen.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the shrinking value drains the bar from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the full length, e.g. 30 s gives 30,000 ms.
        long milisegundos = duration * 1000;
        new CountDownTimer(milisegundos, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @SuppressLint("SetTextI18n")

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This only restarts the GIF; if onPause set isPaused, the countdown stays stopped until
        // Continue.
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
        // Pausing keeps the countdown from finishing and navigating while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar and shows the end text before announcing and switching to MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle defaults to on when "pito" was never saved.
        boolean pitoHabilitado = sharedPref.getBoolean("pito", true);
        if (pitoHabilitado) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozHabilitada = sharedPref.getBoolean("voz", true);
        if (vozHabilitada) {
            String title = getResources().getString(R.string.end);
            ttsManager.initQueue(title);
        }
        loadFragment(new MFinal());
    }

    /**
     * Needs the fragment to be attached, since getActivity() is dereferenced. It replaces whatever
     * fills content_main and adds no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
