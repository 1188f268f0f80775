/*
 * Runs the rest countdown shown before the sixth exercise of the Ent07Act routine. It shows that
 * exercise's title and gif, opens its details on request, and counts down timePause seconds before
 * swapping to M6. Every timer here shares the isPaused and isCanceled flags and the timeRemaining
 * value. A tick stops its own timer when a flag is set; otherwise it records the time left, so the
 * continue button can restart from there. The left arrow returns to M5, the right arrow skips to
 * M6, and both go through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of exercise five, spoken when going back; the remaining strings
     * belong to exercise six.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Whole seconds of rest; each tick uses it to turn milliseconds left into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The pause, info and arrow buttons and onPause set isPaused; the arrows also set isCanceled.
     * The continue button is the only code that clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last unpaused tick's milliseconds left, and the starting length for any timer built by the
     * continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Ent07Act's static fields at view creation, so those fields must already hold
        // the routine's data.
        ejercicio0Name = Ent07Act.ejercicio05;
        ejercicioName = Ent07Act.ejercicio06;
        ejercicioDesc = Ent07Act.desc06;
        ejercicioGif = Ent07Act.gif06;
        ejercicioVideo = Ent07Act.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Targets the ejer6 indicator; the height is set in raw pixels.
        ImageView ejercicios = view.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color
        ejercicios.getLayoutParams().height = 100; // Establecer el alto en píxeles

        // Final locals let the info listener pass the values as they are at creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The countdown stays paused after the detail screen closes until continue is
                // pressed.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration =Integer.parseInt(Ent07Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the falling progress value empty the bar from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; for 20 seconds it gives 20000 ms.
        long endTime = duration * 1000; //endtime

        ImageView reproducir = view.findViewById(R.id.pausa);
        reproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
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
                isPaused = true;
                // Both flags are raised so the old timer cancels itself on its next tick instead
                // of finishing later and loading M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String Name = ejercicio0Name;
                    ttsManager.initQueue(Name);
                }
                loadFragment(new M5());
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
                loadFragment(new M6());
            }
        });

        ImageView iconContinue = view.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new timer for timeRemaining milliseconds. When it ends, it only loads
                // M6, skipping the whistle and spoken name that the first timer plays.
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
                            // With duration 20, 20000 / 200 gives 100 at the start and 5000 / 200
                            // gives 25 near the end, so the value is the percent remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));  // time / duration (in SECONDS) * 100
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });



        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Because the flags are checked every 100 ms, a pause halts the count within one
                // tick while keeping the last recorded timeRemaining.
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Seconds are truncated, so 1900 ms displays as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));  // time / duration (in SECONDS) * 100
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and speech each depend on a preference that defaults to true; the
                // bar is reset to 0 before M6 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String Name = ejercicioName;
                    ttsManager.initQueue(Name);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible.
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
        // Backgrounding the screen pauses the countdown, and it stays paused until the continue
        // button is pressed.
        isPaused = true;
    }

    /**
     * Swaps the content_main container's fragment. It needs an attached activity, since
     * getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
