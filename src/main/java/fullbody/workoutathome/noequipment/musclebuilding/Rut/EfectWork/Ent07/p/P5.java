/*
 * Runs the rest countdown that comes before the fifth exercise of this routine. It reads that
 * exercise's name, description, gif and video from static fields of Ent07Act, shows them, and
 * counts down Ent07Act.timePause seconds before replacing itself with M5. Two shared flags,
 * isPaused and isCanceled, control the timers: each timer checks them on every 100 ms tick and
 * cancels itself when either is set. timeRemaining keeps the last value shown, so the continue
 * button can start a fresh timer from that point. The arrow buttons leave early to M4 or M5, and
 * every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back;
     * the other fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed once in onCreateView and reused by every tick to scale
     * the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * If either flag is true, the next tick of any running timer cancels that timer. Pause, info,
     * onPause and both arrows set isPaused; only the arrows set isCanceled; only the continue
     * button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0 and is the starting length of
     * the timer built by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read when the view is created, so Ent07Act must have filled its static
        // fields before this fragment is shown.
        ejercicio0Name = Ent07Act.ejercicio04;
        ejercicioName = Ent07Act.ejercicio05;
        ejercicioDesc = Ent07Act.desc05;
        ejercicioGif = Ent07Act.gif05;
        ejercicioVideo = Ent07Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Applies to the ejer5 indicator in this layout; the height of 100 is raw pixels, not dp.
        ImageView ejercicios = view.findViewById(R.id.ejer5);
        ejercicios.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color
        ejercicios.getLayoutParams().height = 100; // Establecer el alto en píxeles

        // The final copies let the anonymous click listener capture the values as they are at
        // creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Opening the detail screen pauses the countdown, and it does not resume on
                // return, because only the continue button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title); // Pasar una cadena
                intent.putExtra("desc", desc); // Pasar una cadena
                intent.putExtra("gif", gif); // Pasar una cadena
                intent.putExtra("video", video); // Pasar una cadena
                startActivity(intent);
            }});


        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a numeric string; Integer.parseInt throws NumberFormatException for
        // anything else.
        duration =Integer.parseInt(Ent07Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the shrinking progress value drains it from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long; a 30-second rest gives 30000
        // ms.
        long endTime = duration * 1000; //endtime

        ImageView reproducir = view.findViewById(R.id.pausa);
        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView iconLeft = view.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // cannot later reach onFinish and load M5 over the chosen screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String Name = ejercicio0Name;
                    ttsManager.initQueue(Name);
                }
                loadFragment(new M4());
            }
        });


        ImageView iconRight = view.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String Name = ejercicioName;
                    ttsManager.initQueue(Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView iconContinue = view.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming builds a new timer from timeRemaining. That timer's onFinish goes
                // straight to M5, without the whistle or spoken name that the first timer plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long endTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives the percent remaining: with duration
                            // 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));  // time / duration (in SECONDS) * 100
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });



        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Because the flags are read on every tick, a pause stops the count within one 100
                // ms tick, and timeRemaining keeps the last value shown.
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer division truncates, so 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));  // time / duration (in SECONDS) * 100
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" switches the whistle and defaults to on. The next exercise's name is then
                // queued for speech before M5 takes over.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String Name = ejercicioName;
                    ttsManager.initQueue(Name);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible; onStop halts it again.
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
        // Leaving the foreground also pauses the countdown, and it stays paused until the continue
        // button is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment. It depends on getActivity(),
     * so the fragment must be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
