/*
 * Presents the timed screen for slot 12 of the day's stretching sequence. Its name, description,
 * GIF and video come from static fields on Dia17, and Dia17.timeSerie sets how many seconds the
 * progress bar and seconds label count down. Pausing, opening the details or the fragment pausing
 * sets isPaused, so the current timer cancels itself on its next tick; continuar creates a new
 * timer from the stored timeRemaining. Reaching zero, or tapping the right arrow, replaces this
 * fragment with P13, and the left arrow reloads P12; speech and the whistle are gated by the voz
 * and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P13;

public class M12 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,ejercicioNext,video;
    private TTSManager ttsManager = null;
    /**
     * Whichever timer is running tests these flags each tick and cancels itself when either is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used to resume through continuar. It is
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 12's data is read from Dia17's static fields, which must be set before this view is
        // built.
        ejercicio = Dia17.ejercicio12;
        desc = Dia17.desc12;
        gif = Dia17.gif12;
        video = Dia17.video12;
        // Name of the exercise after this one, spoken on moving to P13.
        ejercicioNext = Dia17.ejercicio13;
        TextView codigo = view.findViewById(R.id.titulo);

        codigo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF URL into the GifImageView using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Gives slot 12 the tool icon and a 100 pixel height; the params are changed in place
        // before the view is laid out.
        ImageView t8=view.findViewById(R.id.ejer12);
        t8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = t8.getLayoutParams();
        params.height = 100; // Height in pixels

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // These final copies hold the current values for the details listener.
        final String finalEjercicio = ejercicio;
        final String finalDesc= desc;
        final String finalGif = gif;
        final String finalVideo = video;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the count, which restarts only via continuar.
                isPaused = true;

                Intent i= new Intent(getContext(), DetailActCls.class);
                //Create the bundle
                Bundle bundle = new Bundle();

                //Add your data to bundle
                bundle.putString("titulo", finalEjercicio);
                // The extras are keyed titulo, desc, gif and video, and the receiver must use the
                // same keys.
                bundle.putString("desc",finalDesc);
                bundle.putString("gif",finalGif);
                bundle.putString("video",finalVideo);

                //Add the bundle to the intent
                i.putExtras(bundle);

                //Fire that second activity
                startActivity(i);
            }
        });

        // Set duration per exercise
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie is seconds as text. parseInt rejects non-integers with NumberFormatException,
        // and the value must not be zero because progress divides by it.
        duration = Integer.parseInt(Dia17.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code to execute when the ImageView is clicked
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer with the remaining time left on the current timer

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated seconds: 4999 ms left shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 ms is one percent of the total. For 20 s with 5000 ms
                            // left: 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once a flag is set the timer ends itself here, and the display keeps
                            // its last values.
                            cancel();
                            // Timer is paused or cancelled, stop the timer
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so speech plays unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code to execute when the ImageView is clicked
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String software = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(software);
                }

                // This flag alone halts the count, as the timer checks it on the next tick.
                isPaused= true;
                // Stop the timer here
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Back arrow: stops the count, voices the current exercise name and reloads P12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code to execute when the ImageView is clicked
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P12());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the timer on its next tick so it does not keep counting after
                // the fragment is replaced.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P13());
            }
        });
        // These views are set before the first timer starts because onTick updates them.
        // ttsManager is read only by listeners, after this method returns.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the fill drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int before widening to long, so duration must stay below about 2.1
        // million seconds.
        long milliseconds = duration * 1000;

        // Start the timer
        new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                    // Timer is paused or cancelled, stop the timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here; the countdown still waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Start the GIF animation when the fragment starts
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Setting isPaused makes the live timer cancel itself on its next tick while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pause or stop the countdown timer when the fragment is paused
        isPaused = true;
    }
    /**
     * Shared finish for both timers: it clears the bar, whistles if pito is on, announces the next
     * exercise if voz is on, then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }

        loadFragment(new P13());
    }
    /**
     * Replaces the content of content_main with no back stack entry. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
