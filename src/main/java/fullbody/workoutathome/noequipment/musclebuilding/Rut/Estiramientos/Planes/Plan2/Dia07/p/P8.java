/*
 * Runs a countdown screen that comes before M8. It takes the ejercicio08 name, description, GIF
 * and video from static fields of Dia07, shows the GIF with Glide, and counts down Dia07.timePause
 * seconds before replacing itself with M8. Both timers read the shared flags isPaused and
 * isCanceled on every tick. Pause, info, navigation and the lifecycle pause set those flags so the
 * running timer cancels itself, and the continue button clears them and starts a fresh timer from
 * timeRemaining. Spoken prompts through TTSManager and the final whistle depend on the "voz" and
 * "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Whole seconds parsed from Dia07.timePause, which also set the divisor for the progress
     * value.
     */
    private int duration;
    /**
     * Both timers check this on every tick, and a true value makes the running timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, so the timer of a fragment that has been replaced
     * stops updating its views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, which continue uses to resume; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the ejercicio07 name, which is spoken when going back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from Dia07's static fields each time the view is created, so they show
        // whatever Dia07 holds at that moment.
        ejercicio0Name = Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position's icon with the dark red tint. The height of 100 is in pixels and
        // applies at first layout because the view is not attached yet.
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies that the info listener captures for the intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //INFO EJERC
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and nothing clears the flag on return,
        // so the user has to press continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms; the product is computed in int and then
        // widened to long.
        long countdownMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer sees it on its next tick, about 100 ms later, and
        // cancels itself, so timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String oral = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(oral);
                }
            }

        });

        // Going back loads M7 and speaks the previous exercise's name, and both flags are set so
        // this replaced fragment's timer cancels on its next tick.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        // Skips the rest of the countdown and goes straight to M8, announcing the current
        // exercise's name.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        // Continue starts a new timer from timeRemaining instead of restarting the original, so
        // the count carries on from where the pause stopped it.
        weiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String oral = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(oral);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownearlier(timeRemaining);
            }
        });

        // Ticks every 100 ms. Progress is the milliseconds left divided by duration*10, so with
        // duration 10 and 7500 ms left it is 7500/100 = 75, and the bar falls from 100 toward 0.
        new CountDownTimer(countdownMillis, 100) {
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

            // When the countdown ends it plays the whistle and speaks the name if enabled, sets
            // the bar to 0 and moves to M8.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    // Resumes the countdown from the remaining time after a pause
    private void countDownearlier(long millis) {
        // Uses the same tick logic and the same progress scale based on the full duration, so
        // resuming with 4200 ms of a 10 s countdown shows 42. Its finish only loads M8, with no
        // whistle, speech or progress reset.
        new CountDownTimer(millis, 100) {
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

            public void onFinish() {
                loadFragment(new M8());
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible but leaves isPaused unchanged, so
        // the countdown stays stopped until continue.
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
        // Raises the pause flag so the timer cancels itself while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment clase) {
        // Replaces the fragment in the host activity's content_main container, which needs the
        // fragment to be attached because getActivity() returns null once it is detached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, clase);
        fragmentTransaction.commit();
    }
}
