/*
 * Runs the rest countdown shown before exercise eight of this day. It fills the shared pause
 * layout with that exercise's title, animated GIF and highlighted step marker, then counts down
 * the number of seconds in Dia22.timePause, updating a seconds label and a progress bar. When the
 * countdown ends it may whistle and speak the exercise name, then swaps in M8. The fields
 * isPaused, isCanceled and timeRemaining are shared by the click listeners, both timers and the
 * lifecycle callbacks. Setting either flag makes a running timer cancel itself on its next tick,
 * and the continue button starts a fresh timer from the last recorded timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M8;

public class P8 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * When true, the next tick of any running timer cancels it. The pause, info, back and next
     * buttons and onPause set it; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick,
     * and it is the length given to the timer the continue button creates.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the back button returns to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of Dia22: the 07 entry for the back
        // announcement and the 08 entries for this screen.
        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName = Dia22.ejercicio08;
        ejercicioDesc = Dia22.desc08;
        ejercicioGif = Dia22.gif08;
        ejercicioVideo = Dia22.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the eighth step in the row of step markers by tinting its icon dark red and
        // raising its height to 100 pixels. The params object is changed in place before the first
        // layout pass, so no setLayoutParams call follows.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params8 = ejer8.getLayoutParams();
        params8.height = 100;

        //start new activity
        final String title = ejercicioName;
        final String text = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the exercise's title, description, GIF and video under the keys
        // it reads. It pauses the countdown first so time does not run out while the detail screen
        // is open; the user resumes with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);//titulo
                intent.putExtra("desc", text);//desc
                intent.putExtra("gif", gif);//gif
                intent.putExtra("video", video);//video
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" preferences read from here default to true, so speech and the
        // whistle stay on unless a false value is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length is parsed as whole seconds. A value that is not a plain integer makes
        // parseInt throw NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking progress value empties the bar from the opposite
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created and initialised once per view; every spoken cue on this screen goes through this
        // instance's queue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMilliseconds = duration * 1000;

        //pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF and raises isPaused. The running timer notices on its next
        // tick and cancels itself, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        //back
        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the current timer cancels itself instead of later reaching
        // onFinish and replacing the fragment a second time.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Back leads to M7, announced with the previous exercise's name rather than this
                // one.
                loadFragment(new M7());
            }
        });

        //next
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause. The timer is stopped the same way as for back, the exercise
        // name is spoken, and M8 replaces this screen at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer for timeRemaining milliseconds;
        // the old timer was already cancelled on the tick that saw the pause. Unlike the first
        // countdown, this timer's onFinish only loads M8, with no whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();

                // Resume the countdown timer and update the UI
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time when the screen was paused
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same arithmetic as the first timer: the remaining milliseconds
                            // divided by duration times ten give the percentage left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };

                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built and asks for a tick every 100
        // milliseconds.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 milliseconds left shows as "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 turns the remaining milliseconds into a percentage.
                    // With a 30-second rest the divisor is 300, so 30000 gives 100, 15000 gives 50
                    // and 150 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {

                    // Once paused or cancelled, this timer ends for good; only a new timer started
                    // by continue can carry on.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistles if "pito" allows, then speaks the exercise name if "voz" allows, before
                // emptying the bar and moving to M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // timer is finished, replace the timer view with the exercise view
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // replace with next fragment here
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not: isPaused stays set until continue is pressed.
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
        // Raising isPaused here makes the timer cancel itself once the fragment leaves the
        // foreground, for example when DetailActCls opens or the fragment is replaced.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main through the host activity's fragment manager,
        // so this fragment must still be attached when it runs.
        FragmentTransaction ft = (getActivity().getSupportFragmentManager()).beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
