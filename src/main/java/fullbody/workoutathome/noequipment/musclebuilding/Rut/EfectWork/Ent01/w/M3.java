/*
 * Shows the timed screen for exercise 03, taking its texts and media URLs from static Ent01Act
 * fields and the next exercise's name from ejercicio04. The countdown length in seconds comes from
 * Ent01Act.timeSerie; a 100 ms CountDownTimer refreshes the seconds label and percentage bar and
 * saves the remaining milliseconds. Any pause path only sets isPaused or isCanceled, so the timer
 * ends itself on its next tick, and continuar builds a replacement timer from the saved remainder.
 * Left loads P3 and right loads P4. Finishing the countdown announces the next exercise and moves
 * on to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P4;

public class M3 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Spoken after the pausa text on a forward skip or when the set ends.
     */
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick; once true, the current timer cancels itself, so a pause lands within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated by unpaused ticks only, so it holds the time last displayed before a pause.
     */
    private long timeRemaining = 0;

    public M3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Act.ejercicio03;
        desc = Ent01Act.desc03;
        gif = Ent01Act.gif03;
        video = Ent01Act.video03;

        ejercicioNext = Ent01Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif arrives asynchronously through Glide; its animation is controlled by the buttons
        // and the lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);

        String title = ejercicio;
        String content = desc;
        String urlGif = gif;
        String urlVideo = video;

        // Sets a raw pixel height that takes effect at the first layout.
        tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The details screen pauses the countdown, and continuar is needed to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", content);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);

                startActivity(intent);
            } // End of onClick() method
        }); // End of setOnClickListener

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, so Ent01Act must
        // fill it before this screen is created.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a new timer from timeRemaining, because the paused one has
                // already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 45 the divisor is 450, so 45000 ms
                            // gives 100 and 9000 ms gives 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops here once it sees a flag, not at the moment the
                            // button is pressed.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Start countdown voice
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Start pause voice
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags are raised first so the live timer stops before the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String miTexto = ejercicio;
                    ttsManager.initQueue(text + miTexto);
                }
                // Goes back to P3 and speaks this exercise's name after the pausa text.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String miTexto = ejercicioNext;
                    // Announces the following exercise, whose name is concatenated to the pausa
                    // string.
                    ttsManager.initQueue(text + miTexto);
                }
                // Jumps ahead to P4, which is also where the finish handler goes.
                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from its other end as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Intializing TTS
        ttsManager = new TTSManager();
        // Initialised after the listeners are registered; they only need it at click time.
        ttsManager.init(getContext());

        // The first run uses the full length, for example 45 s becomes 45000 ms.
        long millisInFuture = duration * 1000; // Convert to milliseconds

        // The tick logic matches the resume timer, and both update the same fields.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown itself stays paused until continuar.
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
        // Putting the screen in the background also pauses the countdown.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. The label and gif are not reset because the fragment
     * is replaced right afterwards; the whistle and voice play unless "pito" or "voz" is stored as
     * false.
     */
    private void onCountdownFinish() {
        // Reset UI elements
        progressBar.setProgress(0);

        // Play appropriate tone and voice
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String miTexto = ejercicioNext;
            ttsManager.initQueue(text + miTexto);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; the replacement of
        // content_main is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
