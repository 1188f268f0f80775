/*
 * Controls the timed screen for the seventh exercise of this workout day. It takes the exercise's
 * name and GIF from static fields of Dia06ActTime, counts down timeSerie seconds in 100 ms ticks,
 * and then replaces itself with P8. Each tick checks the shared isPaused and isCanceled flags to
 * cancel itself, and otherwise stores timeRemaining so the continue button can start a new timer
 * from that point. Pause, info, both arrows and onPause stop the count through these flags, and
 * continuing resets them. The "voz" and "pito" preferences, both on by default, decide whether
 * speech and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {
    /**
     * The {@link TTSManager} used to play speech.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, both arrows and onPause; each tick cancels the running
     * timer while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows right before navigation; the continue button resets it along with
     * isPaused.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Length in seconds from Dia06ActTime.timeSerie; it also divides each tick value for the
     * progress bar, so it must be non-zero.
     */
    private int duration;

    private TextView textView;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;

    /**
     * Ejercicio actual
     */
    String ejercicio;
    /**
     * Sent to DetailActCls by the info button; gif also feeds the Glide load into the animation
     * view.
     */
    String desc;
    String gif;
    String video;

    /**
     * Siguiente ejercicio
     */
    String ejercicioNext;

    /**
     * Hooks up all controls and launches the first countdown before returning the view, so
     * counting starts with the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The seventh exercise's fields in Dia06ActTime are static and must hold values before
        // this fragment is created.
        ejercicio = Dia06ActTime.ejercicio07;
        desc = Dia06ActTime.desc07;
        gif = Dia06ActTime.gif07;
        video = Dia06ActTime.video07;

        // The eighth exercise's name, spoken on finish or when the right arrow is used.
        ejercicioNext = Dia06ActTime.ejercicio08;


            TextView Titulo = (TextView) rootView.findViewById(R.id.titulo);
            Titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide scopes this request to the fragment's lifecycle and shows the decoded gif source
        // in the GIF view.
        Glide
                .with(M7.this)
                .load(gif)
                .into(gifImageView);


        // Final locals captured by the info listener, fixed at the values present when the view
        // was built.
        final String titulo = ejercicio;
        final String description = desc;
        final String misvideo = video;
        final String misgif = gif;


        ImageView ejercicio_icon = (ImageView) rootView.findViewById(R.id.ejer7);
            ejercicio_icon.setImageResource(R.drawable.ic_tool_8);
            // Height is set in raw pixels, so the icon's real size varies with screen density.
            ejercicio_icon.getLayoutParams().height = 100;

        // Opening the detail screen stops the GIF and sets isPaused; the count halts on its next
        // tick and needs the continue button afterwards.
        LinearLayout click_info = (LinearLayout) rootView.findViewById(R.id.info);
        click_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext() , DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", misgif);
                intent.putExtra("video", misvideo);
                startActivity(intent);

            }
        });



        //SP
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // A non-numeric timeSerie throws NumberFormatException; for example "20" yields a
            // 20-second count.
            duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset isCanceled
                // A resumed count is a new timer seeded with the last ticked value, for example
                // 5100 ms if paused at 5.1 s, not the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Play voice
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Just raises the flag; the timer stops itself on its next tick, within about 100 ms, with
        // timeRemaining left at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Play voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView leftArrow = rootView.findViewById(R.id.left);
        // Raises both flags to cancel the timer, speaks the current exercise after the pause text,
        // and swaps in P7.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled
                // Play voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseTl = getResources().getString(R.string.pausa);
                    String eserCPause = ejercicio;
                    ttsManager.initQueue(pauseTl + eserCPause);
                }
                // Load pause fragment
                Fragment fragment;
                fragment = new P7();
                loadFragment(fragment);

            }
        });

        ImageView rightArrow = rootView.findViewById(R.id.right);
        // Goes to P8 with the next exercise's name, like a finished count, but plays no whistle.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled
                // Play voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseTl = getResources().getString(R.string.pausa);
                    String eserCPause = ejercicioNext;
                    ttsManager.initQueue(pauseTl + eserCPause);
                }
                // Load pause fragment
                Fragment fragment;
                fragment = new P8();
                loadFragment(fragment);
            }
        });

        // These views are found before the first timer starts below, because every tick writes to
        // them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        //para apuntar hacia el 0 Left
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);


        // Create an instance of the TTS Manager
        ttsManager = new TTSManager();
        // Built after the listeners exist; this is fine because only listeners and the finish
        // callback use it.
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 20 s becomes 20000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Check if paused or canceled
                    cancel();
                } else {
                    // Update text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percent, computed as millisUntilFinished divided by duration*10;
                    // for example, 5000 ms left of 20 s gives 5000 / 200 = 25, truncated by
                    // integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown halted by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes the timer cancel on its next tick while timeRemaining holds the
     * position.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Currently remaining time of the countdown timer
     */
    private long timeRemaining = 0;

    /**
     * Callback method when the countdown timer finishes
     */
    private void onCountdownFinish() {
        // Runs from either timer's onFinish: clears the bar, whistles if "pito" is on, announces
        // the next exercise if "voz" is on, and loads P8.
        progressBar.setProgress(0);
        // Handle countdown finish

        // Play sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Play voice
        if (sharedPref.getBoolean("voz", true)) {
            String readyTemplate = getResources().getString(R.string.pausa);
            String eserCPause = ejercicioNext;
            // The speech is the pausa string joined directly to the next exercise's name, without
            // a separator.
            ttsManager.initQueue(readyTemplate + eserCPause);
        }

        // Load pause fragment
        Fragment fragment;
        fragment = new P8();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment in place of the content of R.id.content_main; getActivity() must be
     * non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction for later, and it throws IllegalStateException if the
        // activity has already saved its state.
        fragmentTransaction.commit(); // save the changes
    }


}
