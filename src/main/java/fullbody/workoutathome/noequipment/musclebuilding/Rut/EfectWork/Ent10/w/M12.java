/*
 * Runs the timed screen for exercise slot 12 of the Ent10 routine. onCreateView reads this slot's
 * name, description, gif and video, plus slot 13's name, from static fields of Ent10Act, then
 * fills the layout and starts a countdown of Ent10Act.timeSerie seconds. Each tick updates the
 * seconds label and progress bar and saves the remaining time, unless the shared
 * isPaused/isCanceled flags are set; in that case the timer cancels itself. Continue builds a
 * fresh timer from the saved time. A finished countdown or the right button loads a new P13, and
 * the left button loads a new P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P13;

public class M12 extends Fragment  {

   private GifImageView gifImageView;
   private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause. A running timer only checks it on
     * its next tick, so a pause takes effect then, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue. A tick treats it exactly
     * like isPaused.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds. Ent10Act.timeSerie must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException and onCreateView fails.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick, and the length of the timer that continue
     * builds. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields of Ent10Act must already be filled when the view is created. Slot
        // 13's name is read for the announcement when moving on.
        ejercicio = Ent10Act.ejercicio12;
        desc = Ent10Act.desc12;
        gif = Ent10Act.gif12;
        video = Ent10Act.video12;
        ejercicioNext = Ent10Act.ejercicio13;

       //nombre ejercicio
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener sends these local copies, that is, the values as they stood when the
        // view was built.
        String nombre  = ejercicio;
        String descripcion  = desc;
        String imagen  = gif;
        String videoMuestra  = video;
        //obj
        ImageView objeto = view.findViewById(R.id.ejer12);
        objeto.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = objeto.getLayoutParams();
        // The icon's height is set to 100 pixels through its existing layout params. This happens
        // before the view is first laid out.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise. The timer cancels itself at its next
                // tick and resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", videoMuestra);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A paused timer has cancelled itself, so resuming starts a new one from
                // timeRemaining. Both flags are cleared first so the new timer's first tick does
                // not cancel it.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same arithmetic as the first timer, so a resumed set keeps its bar
                            // position.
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
                };
                countDownTimer.start();
                // The voice cue plays only when "voz" is true, and true is the default when the
                // preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // This only sets the flag. The running timer notices it on its next tick, cancels,
                // and keeps its last value in timeRemaining.
                isPaused = true;
            }
        });

        ImageView btnL = view.findViewById(R.id.left);
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer's next tick takes the cancel branch, so
                // it stops updating this fragment once the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator.
                    ttsManager.initQueue(text + text2);
                }
                // Left loads a new P12, while right and a finished countdown both load a new P13.
                loadFragment(new P12());
            }
        });

        ImageView btnR = view.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text+text2);
                }
                loadFragment(new P13());
            }
        });

        // progress
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored as its progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // tts
        ttsManager = new TTSManager();
        // Initialised before the first timer starts and before any button can be clicked, because
        // every voice cue calls initQueue on it.
        ttsManager.init(getContext());

        // The first timer runs for duration seconds in milliseconds, ticking every 100 ms. It is
        // built last so that progressBar, textView and ttsManager, which its callbacks use, are
        // already set.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share of duration*1000, scaled to 100. With
                    // duration 30, 30000 ms gives 30000/300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A completed set moves on like pressing right, with a whistle added.
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment starts. A timer paused by onPause stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag, and the timer cancels itself
        // at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared here because the last tick may have left a small value. For example,
        // 150 ms with duration 10 gives 1.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        P13 fragment = new P13();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null when the fragment is detached, so this must run while it is
        // attached. Whatever sits in R.id.content_main is replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // guardar los cambios
    }
}
