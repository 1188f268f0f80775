/*
 * Runs the rest countdown shown before the tenth exercise of this warm-up, showing that exercise's
 * title, GIF and a shrinking progress bar. The exercise data and the rest length come from static
 * fields of WaEnt06, read once when the view is built. One countdown starts at once, and its tick
 * callback checks the shared isPaused and isCanceled flags. Every pause path only sets those
 * flags, and the timer cancels itself on its next tick. Resume starts a fresh timer from
 * timeRemaining, and finishing or the arrow buttons replace this fragment with M10 (next) or M9
 * (back).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.M9;

public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked by whichever timer is running; setting either one makes that timer
     * cancel itself within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last unpaused tick; the resume button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the left button goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This fragment is fixed to slot 10, with slot 09 as the one before it.
        ejercicio0Name = WaEnt06.ejercicio09;
        ejercicioName = WaEnt06.ejercicio10;
        ejercicioDesc = WaEnt06.desc10;
        ejercicioGif = WaEnt06.gif10;
        ejercicioVideo = WaEnt06.video10;

        //texto 1
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // LayoutParams height is in pixels, not dp.
        params.height = 100; // Set the height as desired


        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it stays stopped until
                // resume is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Texto prepare
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Initialisation des préférences partagées
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialisation des variables
        duration = Integer.parseInt(WaEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty toward the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        final long millisInFuture = duration * 1000;




        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                // The voice preference defaults to on when it has never been stored.
                boolean son = sharedPref.getBoolean("voz", true);
                if(son){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


            }
        });
        ImageView atras = view.findViewById(R.id.right);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of ticking on
                // after this fragment is replaced.
                isCanceled = true;
                String text;

                boolean son = sharedPref.getBoolean("voz", true);
                if(son){
                    text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the countdown and goes straight to the exercise screen M10.
                loadFragment(new M10());
            }
        });
        ImageView siguiente = view.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                String text;
                boolean son = sharedPref.getBoolean("voz", true);

                if(son){
                    text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M9, announcing the previous exercise's name.
                loadFragment(new M9());


            }
        });

        // Bouton Resume
        final ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean son = sharedPref.getBoolean("voz", true);


                if(son){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would see isPaused and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Reprendre le compte à rebours à partir du temps restant
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 percentage: with duration 20 and 15000 ms left, 15000
                            // / 200 = 75, while the text shows 15000 / 1000 = 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {


                        // A resumed countdown moves to M10 on finishing without the whistle or the
                        // spoken name.
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // Initialisation du compte à rebours
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                //NEXT WORKOUT
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                boolean son = sharedPref.getBoolean("voz", true);
                if(son){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the last tick may leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // isPaused is set here, but onStart restarts only the GIF, so after returning the
        // countdown stays stopped until resume is tapped.
        isPaused = true;
    }



    /**
     * Swaps the content_main container to the given fragment; getActivity() is dereferenced, so
     * the fragment must still be attached when a timer calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
