/*
 * Drives the last timed exercise of the sequence, exercise 15, whose data comes from
 * M3_2Activity's static fields. It shows the GIF and counts down one set of timeSerie seconds,
 * updating a seconds label and a progress bar and saving the time left in timeRemaining for play
 * to resume from. Pausing works through the isPaused and isCanceled flags that each timer checks
 * per tick. With no following exercise, the right arrow is hidden and a finished set shows and
 * speaks the end text, then swaps in MFinal; the left arrow goes to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer.MFinal;

public class M15 extends Fragment {
    /**
     * Length of the set in seconds from M3_2Activity.timeSerie; also the scale for the progress
     * bar.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked by every timer on each tick; once either flag is true that timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last tick, in milliseconds; the play button starts a new countdown from
     * here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc,gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from static fields when the view is built; unlike the earlier exercises no next
        // name is read, as this is the last one.
        ejercicio= M3_2Activity.ejercicio15;
        desc = M3_2Activity.desc15;
        gif = M3_2Activity.gif15;
        video = M3_2Activity.video15;

        TextView mTextView = view.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured copies sent as the detail screen's intent extras.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView myImage = view.findViewById(R.id.ejer15);
        myImage.setImageResource(R.drawable.ic_tool_8);
        // Pixels, as LayoutParams height is in px: the ejer15 view is fixed at 100 px.
        myImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titleText);
                myIntent.putExtra("desc", descText);
                myIntent.putExtra("gif", gifUrl);
                myIntent.putExtra("video", videoUrl);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer seconds; a timeSerie that is not a number throws NumberFormatException.
        duration = Integer.parseInt(M3_2Activity.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la bandera de cancelación

                // A resume covers only the saved time, e.g. 5,200 ms left at the pause gives a
                // 5,200 ms countdown.
                final long durationMillis = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Detener la ejecución del temporizador
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share out of 100: with duration 20 the divisor is 200, so
                        // 20,000 ms gives 100 and 4,000 ms gives 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken cues are on by default when "voz" has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String TTSTitulo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TTSTitulo);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String TTSTitulo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TTSTitulo);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer cancels at its next tick instead of reaching
                // onFinish and loading MFinal after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String TTSTitulo = getResources().getString(R.string.pausa);
                    // The cue names this exercise itself, spoken before P15 is shown.
                    String ejercicioNext = ejercicio;
                    ttsManager.initQueue(TTSTitulo + ejercicioNext);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no next exercise to skip to, so the right arrow is removed from the layout.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first countdown; listeners only reach it after a click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full-set countdown begins as soon as the view exists.
        final long durationMillis = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Detener la ejecución del temporizador
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; a countdown halted in onPause needs play to continue.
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
        // Pauses the countdown when the fragment is no longer in the foreground, keeping
        // timeRemaining.
        isPaused = true;

    }


    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Shows the end string in the timer label in place of the seconds.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speaks the end string alone, as there is no next exercise name to announce.
        if (sharedPref.getBoolean("voz", true)) {
            String TTSTitulo = getResources().getString(R.string.end);
            ttsManager.initQueue(TTSTitulo);
        }

        // The finished sequence moves on to MFinal.
        loadFragment(new MFinal());
    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is used directly; the replace is
        // committed to content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
